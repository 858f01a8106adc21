/*
 * Shows the quizzes for the user's phase as a list grouped by letter and lets the user switch to
 * another quiz. A loader fetches the quizzes and builds the shared `items` list. That list holds a
 * header at index 0 and a location section starting at index 1, followed by letter headers and
 * quiz rows sorted by the romanized two-character prefix of each name. Once the list is built,
 * locating starts, and the location callbacks rewrite the section at index 1 with quizzes whose
 * name prefix matches the detected province. Every change to `items` is followed by handing the
 * same list to `itemTree` and the adapter and then re-checking the current quiz. Tapping a quiz
 * row either closes the screen or sends an update request.
 */
package com.vallenix.android.s.activity.misc;

import android.os.Bundle;

import com.vallenix.android.common.exception.ApiException;
import com.vallenix.android.common.exception.HttpStatusException;
import com.vallenix.android.common.exception.JsonException;
import com.vallenix.android.common.network.http.ILoadingDialog;
import com.vallenix.android.common.theme.ThemePlugin;
import com.vallenix.android.gaozhong.activity.base.BaseActivity;
import com.vallenix.android.gaozhong.ui.SingleChoiceListView;
import com.vallenix.android.gaozhong.ui.SingleChoiceListViewWithSection;
import com.vallenix.android.s.data.UserInfo;
import com.gaokao.shensoiagpwioqetwt.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.BaiduUrlSigner;
import unnamed.ExamPhaseHelper;
import unnamed.ListItemTree;
import unnamed.LoadingDialogFragment;
import unnamed.LocationCallback;
import unnamed.LocationRequest;
import unnamed.LocationTracker;
import unnamed.LogUtils;
import unnamed.OnChoiceChangedListener;
import unnamed.PageContext;
import unnamed.PlainActivityFragment;
import unnamed.QuizListApi;
import unnamed.QuizSettingAdapter;
import unnamed.ReverseGeocodeApi;
import unnamed.RequestLoaderCallbacks;
import unnamed.SelectableItem;
import unnamed.StringUtils;
import unnamed.ToastUtils;
import unnamed.UpdateQuizApi;
import unnamed.UserInfoSavingDialog;
import unnamed.UserLogic;
import unnamed.JsonUtil;

public class QuizSettingActivity extends BaseActivity {

    /**
     * Stays null until the loader delivers a result and is also returned as the loader's cached
     * data; the location callbacks iterate it directly.
     */
    protected List<UserInfo.Quiz> quizzes;
    QuizSettingAdapter adapter;
    /**
     * Flat display list shared by `itemTree` and the adapter, so every mutation must be followed
     * by `setItems` on both and `notifyDataSetChanged`.
     */
    List<SelectableItem> items;
    ListItemTree itemTree;

    /**
     * Its `stopped`, `singleFix` and `priority` fields are read and written by the callbacks below
     * to decide whether a location result is applied.
     */
    LocationTracker locationTracker;

    /**
     * Keys are the first two characters of a quiz name, which is why multi-character provinces
     * appear truncated. Values drive both the sort order and the letter each row is filed under.
     */
    Map<String,String> pinyinByProvince;
    /**
     * Ordered index characters that the header-insertion loop walks through in step with the
     * sorted items.
     */
    String indexLetters = "@ABCDEFGHIJKLMNOPQRSTUVWXYZ";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pinyinByProvince = new HashMap<String, String>();
        pinyinByProvince.put("安徽", "AnHui");
        pinyinByProvince.put("北京", "BeiJing");
        pinyinByProvince.put("重庆", "ChongQing");
        pinyinByProvince.put("福建", "FuJian");
        pinyinByProvince.put("甘肃", "GanSu");
        pinyinByProvince.put("广东", "GuangDong");
        pinyinByProvince.put("广西", "GuangXi");
        pinyinByProvince.put("贵州", "GuiZhou");
        pinyinByProvince.put("海南", "HaiNan");
        pinyinByProvince.put("河北", "HeBei");
        pinyinByProvince.put("黑龙", "HeiLongjiang");
        pinyinByProvince.put("河南", "HeNan");
        pinyinByProvince.put("湖北", "HuBei");
        pinyinByProvince.put("湖南", "HuNan");
        pinyinByProvince.put("江苏", "JiangSu");
        pinyinByProvince.put("江西", "JiangXi");
        pinyinByProvince.put("吉林", "JiLin");
        pinyinByProvince.put("辽宁", "LiaoNing");
        pinyinByProvince.put("内蒙", "NeiMenggu");
        pinyinByProvince.put("宁夏", "NingXia");
        pinyinByProvince.put("青海", "QingHai");
        pinyinByProvince.put("陕西", "ShaanXi");
        pinyinByProvince.put("山东", "ShAnDong");
        pinyinByProvince.put("上海", "ShangHai");
        pinyinByProvince.put("山西", "ShAnXi");
        pinyinByProvince.put("四川", "SiChuan");
        pinyinByProvince.put("台湾", "TaiWan");
        pinyinByProvince.put("天津", "TianJin");
        pinyinByProvince.put("新疆", "XinJiang");
        pinyinByProvince.put("西藏", "XiZang");
        pinyinByProvince.put("云南", "YunNan");
        pinyinByProvince.put("浙江", "ZheJiang");

        items = new ArrayList<SelectableItem>();
        itemTree = new ListItemTree(items);
        locationTracker = new LocationTracker();
        // The callback is attached here, well before `startLocating` is called in
        // `onLoadComplete`.
        locationTracker.callback = locationCallback;

        getSupportLoaderManager().initLoader(5, savedInstanceState, new RequestLoaderCallbacks() {
            @Override
            protected Object loadData() {
                // Requests the quiz list for the logged-in user's phase id; `onDataLoaded` casts
                // the result to a list of quizzes.
                return new QuizListApi(UserLogic.getInstance().getUserInfo().getPhaseId()).syncCall(QuizSettingActivity.this);
            }

            @Override
            protected void onDataLoaded(Object o) {
                quizzes = (List<UserInfo.Quiz>) o;
            }

            @Override
            protected PageContext getPageContext() {
                return delegate;
            }

            @Override
            protected Object getCachedData() {
                return quizzes;
            }

            @Override
            protected void onLoadComplete() {
                // When either list is null, the letter rows are skipped, but the header and
                // placeholder below are still inserted.
                if (!(quizzes == null||items == null)) {
                    items.clear();
                    for (UserInfo.Quiz quiz:quizzes) {
                        SelectableItem<UserInfo.Quiz> item = new SelectableItem<UserInfo.Quiz>(quiz);
                        item.text = quiz.getName();
                        items.add(item);
                    }
                    // Single-character texts compare as they are, and longer texts compare by
                    // their mapped romanization. `compareTo` is case-sensitive, so "ShAnDong" and
                    // "ShAnXi" ('A' = 65) sort before "ShaanXi" ('a' = 97), and "AnHui" sorts
                    // before "BeiJing".
                    Collections.sort(items, new Comparator() {
                        @Override
                        public int compare(Object o, Object o2) {
                            SelectableItem p1 = (SelectableItem) o;
                            SelectableItem p2 = (SelectableItem) o2;

                            String s1 = p1.text.length()==1?p1.text:pinyinByProvince.get(p1.text.substring(0, 2));
                            String s2 = p2.text.length()==1?p2.text:pinyinByProvince.get(p2.text.substring(0, 2));

                            return s1.compareTo(s2);
                        }
                    });
                    // 插入字母项
                    for(int i=0,j=0; i<items.size();){
                        if (j>=indexLetters.length()){
                            break;
                        }
                        SelectableItem<UserInfo.Quiz> item = items.get(i);
                        char firstLetter = pinyinByProvince.get(item.text.substring(0, 2)).charAt(0);
                        if (firstLetter==indexLetters.charAt(j)){
                            // Header row whose text and value are both the current letter.
                            items.add(i, new SelectableItem(String.valueOf(indexLetters.charAt(j)), String.valueOf(indexLetters.charAt(j)), 1, true, true, false));
                            j++;
                            i++;
                        } else if (firstLetter>indexLetters.charAt(j)){
                            j++;
                        } else {
                            i++;
                        }
                    }
                }

                try {
                    // Index 0 receives a header keyed by '@', the first index character. Index 1
                    // receives a non-clickable placeholder that the location callbacks later
                    // replace or rename.
                    items.add(0, new SelectableItem("", "@", 1, true, true, false));
                    SelectableItem<UserInfo.Quiz> item = new SelectableItem<UserInfo.Quiz>(new UserInfo.Quiz());
                    item.value.setName("定位中");
                    item.clickable = false;
                    items.add(1, item);
                    if (quizzes != null && !quizzes.isEmpty()) {
                        // Locating starts only when there are quizzes to match a province against.
                        locationTracker.startLocating(LocationRequest.create(4000, true, true, false), getMainLooper());
                    }
                }catch (SecurityException e){

                }

                itemTree.setItems(items);
                getListView().setIndexer(itemTree);

                adapter.setItems(items);
                adapter.notifyDataSetChanged();

                // Must run after the adapter has the new items, since it scans the adapter's rows.
                checkCurrentQuiz();
            }

            @Override
            protected Class<? extends LoadingDialogFragment> getDialogClass() {
                return PlainActivityFragment.class;
            }
        });

        getListView().setFastScrollEnabled(true);


        getListView().setOnChoiceChangedListener(new OnChoiceChangedListener() {
            @Override
            public void onChoiceChanged(int position) {
                // Negative positions carry no row and are ignored.
                if (position < 0) {
                    return;
                }
                SelectableItem i = (SelectableItem)adapter.getItem(position);
                // Enabled rows, which the location code treats as section boundaries, and
                // non-clickable rows such as the placeholder or failure message are ignored.
                if (i.enabled|| !i.isClickable()) {
                    return;
                }
                if (itemTree != null) {
                    itemTree.findIndex(position, 1);
                }
                final UserInfo.Quiz quiz = ((SelectableItem<UserInfo.Quiz>) adapter.getItem(position)).value;
                // Picking the quiz already set for the user just closes the screen without a
                // request.
                if (UserLogic.getInstance().getQuizId() == quiz.getId()) {
                    finish();
                } else {
                    new UpdateQuizApi(quiz) {
                        @Override
                        protected void onSuccess(Object o) {
                            UserInfo userInfo = (UserInfo) o;
                            ExamPhaseHelper.applyUserInfoAndFinish(QuizSettingActivity.this, userInfo);
                        }

                        @Override
                        protected boolean onHttpStatusException(HttpStatusException e) {
                            // A 400 status shows the `quiz_switching` message and returns true;
                            // any other status returns false.
                            if (e.getStatusCode() == 400) {
                                ToastUtils.showToast(R.string.quiz_switching);
                                return true;
                            }
                            return false;
                        }

                        @Override
                        protected void onFailed(ApiException e) {
                            // Any other failure is logged and reported with the
                            // `update_quiz_failed` message.
                            LogUtils.logErrorWithThrowable(this, "", e);
                            ToastUtils.showToast(R.string.update_quiz_failed);
                        }

                        @Override
                        protected Class<? extends ILoadingDialog> getLoadingDialogClass() {
                            return UserInfoSavingDialog.class;
                        }

                    }.call(QuizSettingActivity.this);
                }
            }
        });


        // The adapter starts empty and is filled when `onLoadComplete` calls `setItems`.
        adapter = new QuizSettingAdapter(this, (byte) 0);
        getListView().setAdapter(adapter);
    }

    /**
     * A quiz JSON passed in the intent extra "quiz" takes precedence, and a parse failure means
     * nothing is checked. Without the extra, the logged-in user's current quiz is used. Every
     * adapter row whose quiz id matches is checked, which can include both the location copy and
     * the alphabetical row. The `instanceof` test skips header rows built with string values.
     */
    void checkCurrentQuiz() {
        UserInfo.Quiz q;
        if (getIntent().hasExtra("quiz")) {
            try {
                q = JsonUtil.fromJson2(getIntent().getStringExtra("quiz"), UserInfo.Quiz.class);
            } catch (JsonException e) {
                LogUtils.logErrorWithThrowable(this, "", e);
                q = null;
            }
        } else {
            q = UserLogic.getInstance().isLoggedIn() ? UserLogic.getInstance().getUserInfo().getCurrentInfo().getQuiz() : null;
        }
        if (q != null) {
            int targetId = q.getId();
            for (int i = 0; i < adapter.getCount(); ++i) {
                SelectableItem<UserInfo.Quiz> item = (SelectableItem<UserInfo.Quiz>) adapter.getItem(i);
                if (item.value instanceof UserInfo.Quiz && item.value.getId() == targetId) {
                    getListView().setCheckedItem(i);
                }
            }
        }
    }

    @Override
    protected void logActivityEnter() {
    }

    /**
     * Handles two result paths. `onLocation` reverse-geocodes coordinates with a caller-supplied
     * priority, while `onAddress` receives a province directly at fixed priority 1. Both rebuild
     * the location section at index 1.
     */
    private LocationCallback locationCallback = new LocationCallback() {
        @Override
        public void onLocation(double latitude, double longitude, int priority) {
            final int quizPriority = priority;
            // The geocode request is given the coordinates together with a signed URL built from
            // them; its result is an address string.
            new ReverseGeocodeApi(latitude, longitude,BaiduUrlSigner.buildGeocodeUrl(latitude, longitude)){
                @Override
                protected void onSuccess(Object o) {
                    super.onSuccess(o);
                    String address = (String)o;
                    // Results are dropped when blank, after tracking stopped, or when a higher
                    // priority was already applied. For example, after `onAddress` stores 1, a
                    // later result with priority 0 is ignored, while a result with priority 1 or
                    // more still applies.
                    if (StringUtils.isBlank(address) || locationTracker.stopped || locationTracker.priority > quizPriority) {
                        return;
                    }
                    // The first two characters match the prefix convention used for quiz names and
                    // `pinyinByProvince` keys.
                    String locationProvince = address.substring(0, 2);

                    //GPS定位成功，去掉“定位中”项
                    if (!locationTracker.singleFix) {
                        locationTracker.singleFix = true;
                        items.remove(1);
                    } else {
                        while (!items.get(1).enabled) {
                            items.remove(1);
                        }
                    }

                    //添加定位到的所有项
                    boolean found = false;
                    // Iterates backwards while inserting at index 1, so matching quizzes end up in
                    // their original order.
                    for(int i=quizzes.size()-1;i>=0;i--) {
                        if (locationProvince.equals(quizzes.get(i).getName().substring(0, 2))) {
                            items.add(1, new SelectableItem<UserInfo.Quiz>(quizzes.get(i)));
                            found = true;
                        }
                    }

                    // Without a matching quiz, the section shows a non-clickable failure row
                    // instead.
                    if (!found) {
                        UserInfo.Quiz locationFail = new UserInfo.Quiz();
                        locationFail.setName("GPS定位失败，请检查相关设置");
                        SelectableItem<UserInfo.Quiz> item = new SelectableItem<UserInfo.Quiz>(locationFail);
                        item.clickable = false;
                        items.add(1, item);
                    }
                    // Stored so that results of lower priority arriving later are rejected.
                    locationTracker.priority = quizPriority;
                    itemTree.setItems(items);
                    getListView().setIndexer(itemTree);
                    adapter.setItems(items);
                    adapter.notifyDataSetChanged();

                    checkCurrentQuiz();
                    //先在多选模式下重新勾选，再切回单选模式
                    getListView().setChoiceMode(SingleChoiceListView.CHOICE_MODE_MULTIPLE);
                    checkCurrentQuiz();
                    getListView().setChoiceMode(SingleChoiceListView.CHOICE_MODE_SINGLE);
                }
            }.call(QuizSettingActivity.this);
        }

        @Override
        public void onAddress(String province) {
            // Uses the same stale-result rules as `onLocation`, with this path's priority fixed at
            // 1.
            if (StringUtils.isBlank(province) || locationTracker.stopped || locationTracker.priority > 1) {
                return;
            }
            String locationProvince = province.substring(0, 2);

            //GPS定位成功，去掉“定位中”项
            if (!locationTracker.singleFix) {
                locationTracker.singleFix = true;
                items.remove(1);
            } else {
                while (!items.get(1).enabled) {
                    items.remove(1);
                }
            }

            //添加定位到的所有项
            boolean found = false;
            for(int i=quizzes.size()-1;i>=0;i--) {
                if (locationProvince.equals(quizzes.get(i).getName().substring(0, 2))) {
                    items.add(1, new SelectableItem<UserInfo.Quiz>(quizzes.get(i)));
                    found = true;
                }
            }

            if (!found) {
                UserInfo.Quiz locationFail = new UserInfo.Quiz();
                locationFail.setName("GPS定位失败，请检查相关设置");
                SelectableItem<UserInfo.Quiz> item = new SelectableItem<UserInfo.Quiz>(locationFail);
                item.clickable = false;
                items.add(1, item);
            }

            locationTracker.priority = 1;
            itemTree.setItems(items);
            getListView().setIndexer(itemTree);
            adapter.setItems(items);
            adapter.notifyDataSetChanged();

            checkCurrentQuiz();
            //先在多选模式下重新勾选，再切回单选模式
            getListView().setChoiceMode(SingleChoiceListView.CHOICE_MODE_MULTIPLE);
            checkCurrentQuiz();
            getListView().setChoiceMode(SingleChoiceListView.CHOICE_MODE_SINGLE);
        }

        @Override
        public void onStart() {

        }

        @Override
        public void onNoProvider() {
            //定位失败，展示失败提示
            SelectableItem<UserInfo.Quiz> item = items.get(1);
            item.value.setName("GPS定位失败，请检查相关设置");
            items.remove(1);
            items.add(1, item);
            itemTree.setItems(items);
            getListView().setIndexer(itemTree);
            adapter.setItems(items);
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onStop() {
            //定位失败，展示失败提示
            SelectableItem<UserInfo.Quiz> item = items.get(1);
            item.value.setName("GPS定位失败，请检查相关设置");
            items.remove(1);
            items.add(1, item);
            itemTree.setItems(items);
            getListView().setIndexer(itemTree);
            adapter.setItems(items);
            adapter.notifyDataSetChanged();
        }
    };

    @Override
    public void applyTheme() {
        super.applyTheme();
        // Theme colors for the divider and selector are applied to the list itself, after the base
        // theme.
        ThemePlugin.getInstance().applyDivider(getListView(), R.color.divider_list);
        ThemePlugin.getInstance().applySelector(getListView());
    }

    protected SingleChoiceListView getListView() {
        // The layout's list is the sectioned subclass; callers only see it as the single-choice
        // base type.
        return (SingleChoiceListViewWithSection) findViewById(R.id.list_view);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.misc_activity_quiz_setting;
    }
}
