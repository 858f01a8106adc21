/*
 * Lets the user choose a school, either from schools near the device's location, from typed-name
 * suggestions, or from a province list with the located city on top. Location tracking starts at
 * the end of onCreate; each accepted fix goes through onLocationUpdate into a GpsSchoolsApi
 * request, whose result fills the shared schools list and city field and redraws the adapter. Text
 * edits start a SchoolSettingTask whose result goes to showSchools, and an empty result falls back
 * to the province list. A tapped row is either sent on to city setting or used as the final
 * choice, which is returned to the caller or saved, depending on needUpdate. The nearbyMode flag
 * and the two loading header views decide whether a location result may replace what is on screen.
 */
package com.vallenix.android.s.activity.misc;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.vallenix.android.common.theme.ThemePlugin;
import com.vallenix.android.gaozhong.activity.base.BaseActivity;
import com.vallenix.android.s.data.misc.BaseSection;
import com.vallenix.android.s.data.misc.City;
import com.vallenix.android.s.data.misc.GpsSchools;
import com.vallenix.android.s.data.misc.School;
import com.gaokao.shensoiagpwioqetwt.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.ActivityNavigator;
import unnamed.GpsSchoolsApi;
import unnamed.KeyboardUtils;
import unnamed.LocationCallback;
import unnamed.LocationRequest;
import unnamed.LocationTracker;
import unnamed.LogUtils;
import unnamed.ProvinceRepository;
import unnamed.SchoolSettingAdapter;
import unnamed.SchoolSettingCancelListener;
import unnamed.SchoolSettingTask;
import unnamed.StringUtils;
import unnamed.AppSessionManager;
import unnamed.FrogLogger;
import unnamed.CollectionUtils;
import unnamed.SpannableUtils;
import unnamed.ViewInject;

public class SchoolSettingActivity extends BaseActivity {

    private static final String ARG_SCHOOL = "school";
    private static final String ARG_NEED_UPDATE = "need_update";
    private static final String ARG_PHASE_ID = "phase_id";
    /**
     * Shown, with theme coloring, as the tappable tip when no suggestion name starts with the
     * typed text.
     */
    private static final String MESSAGE_TIP_SUGGEST_RESULT = "没有找到？";
    @ViewInject(id = R.id.search_bar)
    private View searchBar;
    @ViewInject(id = R.id.search_icon)
    private ImageView searchIcon;
    @ViewInject(id = R.id.text_input)
    EditText inputText;
    @ViewInject(id = R.id.image_delete)
    private ImageView deleteImage;
    @ViewInject(id = R.id.btn_cancel)
    private TextView cancelButton;
    @ViewInject(id = R.id.divider_section)
    View dividerSection;
    @ViewInject(id = R.id.text_tip)
    private TextView tipText;
    @ViewInject(id = R.id.text_result)
    private TextView resultText;
    @ViewInject(id = R.id.divider)
    private View divider;
    @ViewInject(id = R.id.result_tip_text)
    TextView resultTipText;
    @ViewInject(id = R.id.list_view)
    private ListView listView;

    /**
     * Inflated in onCreate; added as a list header while the province list is being prepared and
     * removed by resetAdapter.
     */
    View loadingView;
    /**
     * Header that shows locating progress; statusText is its text view, switching between the
     * positioning and positioning-failed strings.
     */
    View loadingTextView;
    TextView statusText;

    SchoolSettingAdapter adapter;

    LocationTracker locator;

    /**
     * 为true时直接保存所选学校，否则将其返回给调用方
     */
    boolean needUpdate;
    /**
     * Read from the intent with a default of 1; passed to ProvinceRepository.forPhase and to both
     * request tasks.
     */
    int phaseId;
    /**
     * Stays null until the locator reports onStart, which sets a new list; location results then
     * fill it, and isNearbySchool and showNearbySchools read it.
     */
    List<School> schools;
    /**
     * Taken from the latest GpsSchools result. When the province list is built, its id is negated
     * so the item click handler can tell it apart from ordinary schools.
     */
    City city;
    /**
     * Province rows plus section headers, built once on first use and kept for later fallbacks.
     */
    List<BaseSection> sections;
    SchoolSettingTask suggestApi;
    /**
     * True when the user has taken over the input, so location callbacks must not overwrite the
     * screen. onStart clears it; focusing the input while locating sets it again.
     */
    boolean nearbyMode = true;
    private LocationCallback locatorListener = new LocationCallback() {

        @Override
        public void onStart() {
            // A fresh list each time locating starts, so results from an earlier run do not mix
            // in.
            schools = new ArrayList<School>();
            statusText.setText(getResources().getString(R.string.positioning));
            nearbyMode = false;
            // The "positioning" header stays until a location result arrives or the failure timer
            // below removes it.
            adapter.addHeaderView(loadingTextView);
            showSchoolList();
        }

        @Override
        public void onStop() {
            FrogLogger.getInstance().logEvent(getActivityName(), "gpsfail");
            // If the user already switched to nearby or search mode, the failure is only logged
            // and the screen is left alone.
            if (nearbyMode) {
                return;
            }
            statusText.setText(getResources().getString(R.string.positioning_failed));
            loadingTextView.findViewById(R.id.progress_bar).setVisibility(View.GONE);
            adapter.notifyDataSetChanged();
            // Keeps the failure text visible for 1000 ms, then removes the header, clears the
            // input and opens the keyboard for manual search.
            AppSessionManager.getSessionManager().postDelayed(new Runnable() {
                @Override
                public void run() {
                    adapter.removeHeaderView(loadingTextView);
                    adapter.notifyDataSetChanged();
                    inputText.setText("");
                    requestFocusAndShowKeyboard();
                }
            }, 1000);
        }

        @Override
        public void onLocation(double latitude, double longitude, int priority) {
            onLocationUpdate(latitude, longitude, priority);
        }

        @Override
        public void onNoProvider() {
            // Without a location provider, manual search is the only path, so the keyboard is
            // opened straight away.
            requestFocusAndShowKeyboard();
            FrogLogger.getInstance().logEvent(getActivityName(), "gpsoff");
        }

        @Override
        public void onAddress(String address) {
        }
    };
    private GpsSchoolsApi locationTask;

    private void requestFocusAndShowKeyboard() {
        inputText.requestFocus();
        KeyboardUtils.showSoftInput(SchoolSettingActivity.this, inputText);
    }

    @Override
    public final String getActivityName() {
        // Prefix for every log event on this screen: "Setting/SelectSchool" when saving directly,
        // else "UserinfoEditRegister/SelectSchool".
        return (!needUpdate ? "UserinfoEditRegister" : "Setting") + "/SelectSchool";
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.misc_activity_school_setting;
    }

    @Override
    public final void applyTheme() {
        super.applyTheme();
        ThemePlugin.getInstance().applyBackgroundVariant(searchBar, R.color.bg_101);
        ThemePlugin.getInstance().applyImageResource(searchIcon, R.drawable.search_icon_search);
        ThemePlugin.getInstance().applyImageResource(deleteImage, R.drawable.search_icon_delete);
        ThemePlugin.getInstance().applyHintTextColor(inputText, R.color.search_text_edit_hint);
        ThemePlugin.getInstance().applyTextColor((TextView) inputText, R.color.text_016);
        ThemePlugin.getInstance().applyTextColor(cancelButton, R.color.text_016);
        ThemePlugin.getInstance().applyBackgroundVariant(dividerSection, R.color.search_input_divider);
        ThemePlugin.getInstance().applyBackgroundVariant((View) resultText, R.color.bg_001);
        ThemePlugin.getInstance().applyTextColor(resultText, R.color.search_text_tip);
        ThemePlugin.getInstance().applyTextColor(tipText, R.color.search_text_tip_light);
        ThemePlugin.getInstance().applyBackgroundVariant(divider, R.color.search_list_divider);
        ThemePlugin.getInstance().applyBackgroundVariant((View) resultTipText, R.color.bg_list_section);
        ThemePlugin.getInstance().applyTextColor(resultTipText, R.color.text_013);
        ThemePlugin.getInstance().applyDivider(listView, R.color.divider_list);
        ThemePlugin.getInstance().applySelector(listView);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // needUpdate decides what happens on selection: false returns the school as JSON to the
        // caller, true saves it through switchSection.
        needUpdate = getIntent().getBooleanExtra(ARG_NEED_UPDATE, false);
        phaseId = getIntent().getIntExtra(ARG_PHASE_ID, 1);
        FrogLogger.getInstance().logEvent(getActivityName(), "enter");
        FrogLogger.getInstance().logTime(getActivityName(), "stay");
        // The callback must be attached before startLocating is called at the end of onCreate, or
        // early callbacks would be lost.
        locator = new LocationTracker();
        locator.callback = locatorListener;
        // At this point schools is still null, so only the empty-state branch runs; that branch
        // touches views but not the adapter, which is created further down.
        showNearbySchools();
        // resultText is enabled only when a search found no name starting with the input (see
        // showSchools). Tapping it then replaces the suggestions with the province list.
        resultText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FrogLogger.getInstance().logClick(getActivityName(), "nofind");
                KeyboardUtils.hideSoftInput(SchoolSettingActivity.this, inputText);
                FrogLogger.getInstance().logEvent(getActivityName() + "/Prov", "enter");
                cancelSuggest();
                resultTipText.setVisibility(View.GONE);
                adapter.addHeaderView(loadingView);
                showSchoolList();
                LogUtils.logTag(SchoolSettingActivity.this);
                // The sections list is built only once; later taps reuse it, so the city is
                // negated and inserted a single time.
                if (sections == null) {
                    sections = new ArrayList<BaseSection>();
                    sections.addAll(ProvinceRepository.forPhase(phaseId).getProvinces());
                    ProvinceRepository.forPhase(phaseId).insertSectionHeaders(sections);
                    // With a located city, index 0 first gets the city and then a header with id
                    // -1 in front of it, so the list reads: GPS header, city, then provinces. For
                    // example, a city id of 310 becomes -310.
                    if (city != null) {
                        city.setId(-city.getId());
                        sections.add(0, city);
                        BaseSection section = new BaseSection();
                        section.setId(-1);
                        section.setName(getResources().getString(R.string.positioning_gps));
                        section.setSection(true);
                        sections.add(0, section);
                    }
                }
                resetAdapter();
                showSchools(sections, true);
            }
        });
        loadingView = LayoutInflater.from(this).inflate(R.layout.view_list_loading, null);
        loadingTextView = LayoutInflater.from(this).inflate(R.layout.view_list_text_loading, null);
        statusText = (TextView) loadingTextView.findViewById(R.id.text);
        // Besides switching the divider color, gaining focus while locating is still in progress
        // (header shown, nearbyMode false) drops the positioning header and shows whatever nearby
        // schools exist.
        inputText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    getThemePlugin().applyBackground(dividerSection, R.color.search_input_divider_focused);
                    if (!locator.stopped && !nearbyMode) {
                        nearbyMode = true;
                        adapter.removeHeaderView(loadingTextView);
                        showNearbySchools();
                    }
                } else {
                    getThemePlugin().applyBackground(dividerSection, R.color.search_input_divider);
                }
            }
        });
        inputText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Consumes the key-up of search and enter so they do not act on the field; every
                // other event returns false and is handled normally.
                if (event.getAction() == KeyEvent.ACTION_UP && (keyCode == KeyEvent.KEYCODE_SEARCH || keyCode == KeyEvent.KEYCODE_ENTER)) {
                    // 屏蔽搜索键和回车键
                    return true;
                }
                return false;
            }
        });
        inputText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimmed, so input of only spaces counts as empty and returns to the nearby view.
                String search = s.toString().trim();
                if (!TextUtils.isEmpty(search)) {
                    // Cancels the previous request so that only the latest query's result reaches
                    // the list.
                    cancelSuggest();

                    LogUtils.logTag(SchoolSettingActivity.this);

                    resultTipText.setVisibility(View.GONE);
                    suggestApi = new SchoolSettingTask(SchoolSettingActivity.this, phaseId, search, (byte) 0) {
                        @Override
                        protected void onSuccess(Object o) {
                            List<BaseSection> datas = (List<BaseSection>) o;
                            super.onSuccess(datas);
                            LogUtils.logTag(SchoolSettingActivity.this);
                            // An empty suggestion result falls back to the same province list as
                            // tapping resultText.
                            if (CollectionUtils.isEmpty(datas)) {
                                FrogLogger.getInstance().logEvent(getActivityName() + "/Prov", "enter");
                                cancelSuggest();
                                resultTipText.setVisibility(View.GONE);
                                adapter.addHeaderView(loadingView);
                                showSchoolList();
                                LogUtils.logTag(SchoolSettingActivity.this);
                                if (sections == null) {
                                    sections = new ArrayList<BaseSection>();
                                    sections.addAll(ProvinceRepository.forPhase(phaseId).getProvinces());
                                    ProvinceRepository.forPhase(phaseId).insertSectionHeaders(sections);
                                    if (city != null) {
                                        city.setId(-city.getId());
                                        sections.add(0, city);
                                        BaseSection section = new BaseSection();
                                        section.setId(-1);
                                        section.setName(getResources().getString(R.string.positioning_gps));
                                        section.setSection(true);
                                        sections.add(0, section);
                                    }
                                }
                                resetAdapter();
                                showSchools(sections, true);
                            } else {
                                resetAdapter();
                                showSchools(datas, false);
                            }
                        }
                    };
                    suggestApi.call(SchoolSettingActivity.this);
                } else {
                    LogUtils.logTag(SchoolSettingActivity.this);
                    if (suggestApi != null) {
                        suggestApi.cancel();
                    }
                    showNearbySchools();
                }

                updateDeleteButton(search);
            }
        });
        // Sets the delete icon for the initial text before any edit happens.
        updateDeleteButton(inputText.getText().toString().trim());
        deleteImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                inputText.setText("");
                showNearbySchools();
            }
        });
        cancelButton.setOnClickListener(new SchoolSettingCancelListener(this, this));
        adapter = new SchoolSettingAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                BaseSection section = (BaseSection) parent.getItemAtPosition(position);
                // Section headers and null rows are not selectable.
                if (section != null && !section.isSection()) {
                    // Works on a copy, so the name edits below do not change the adapter's rows or
                    // the city field.
                    section = section.copy();
                    // Negative ids belong to the province list. Only the negated located city is
                    // selected directly; any other negative id opens city setting with that id.
                    if (section.getId() < 0) {
                        if (city == null || city.getId() != section.getId()) {
                            FrogLogger.getInstance().logClick(getActivityName() + "/Prov", "select");
                            ActivityNavigator.openCitySetting(SchoolSettingActivity.this, section.getId(), phaseId, needUpdate);
                            return;
                        }
                        FrogLogger.getInstance().logClick(getActivityName() + "/Prov/District", "select");
                        // The located city becomes a selection named "其他(<city name>)".
                        section.setName(String.format("其他(%s)", section.getName()));
                    } else {
                        String schoolName = section.getName();
                        // Drops a trailing parenthesised suffix: "Alpha High(East)" has its last
                        // "(" at index 10 and becomes "Alpha High". A name that starts with "("
                        // (index 0) is kept unchanged.
                        int index = schoolName.lastIndexOf("(");
                        if (index > 0 && schoolName.endsWith(")")) {
                            schoolName = schoolName.substring(0, index);
                            section.setName(schoolName);
                        }
                        FrogLogger.getInstance().logClick(getActivityName() + (isNearbySchool(section) ? "/NearSchool" : "/SearchSchool"), "select");
                    }
                    // The choice goes back as a JSON string under the "school" extra and the
                    // screen closes; otherwise the repository saves it.
                    if (!needUpdate) {
                        Intent data = new Intent();
                        data.putExtra(ARG_SCHOOL, section.writeJson());
                        SchoolSettingActivity.this.setResult(RESULT_OK, data);
                        SchoolSettingActivity.this.finish();
                    } else {
                        ProvinceRepository.forPhase(phaseId).switchSection(SchoolSettingActivity.this, section);
                    }
                }
            }
        });
        resultTipText.setVisibility(View.GONE);
        // A SecurityException from startLocating is only logged; the screen stays in its empty
        // state and manual search still works.
        try {
            locator.startLocating(LocationRequest.create(5000L, true, false, true), SchoolSettingActivity.this.getMainLooper());
        } catch (SecurityException ex) {
            LogUtils.logErrorWithThrowable(SchoolSettingActivity.this, "", ex);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only request code 5 with RESULT_OK. When needUpdate is false, the "school"
        // string is passed on to this screen's caller; null data gives no result extras. In every
        // handled case the screen finishes.
        if (requestCode == 5
                && resultCode == RESULT_OK) {
            if (!needUpdate) {
                if (data != null) {
                    String dataString = data.getStringExtra(ARG_SCHOOL);
                    Intent schoolData = new Intent();
                    schoolData.putExtra(ARG_SCHOOL, dataString);
                    setResult(RESULT_OK, schoolData);
                }
            } else {
                setResult(RESULT_OK);
            }
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the keyboard so it does not stay open after leaving the screen.
        KeyboardUtils.hideSoftInput(this, inputText);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Ends the "stay" timer started with logTime in onCreate.
        FrogLogger.getInstance().logTimeUrl(getActivityName(), "stay");
    }

    /**
     * Left empty because the "enter" event is already logged in onCreate.
     */
    @Override
    protected final void logActivityEnter() {
    }

    /**
     * 重新获取了定位，更新数据
     */
    final synchronized void onLocationUpdate(double latitude, double longitude, int priority) {
        // Logs which source produced the fix; priorities outside 1 to 4 are not logged but are
        // still processed.
        switch (priority) {
            case 1:
                FrogLogger.getInstance().logEvent(getActivityName(), "ipwork");
                break;
            case 2:
                FrogLogger.getInstance().logEvent(getActivityName(), "passivework");
                break;
            case 3:
                FrogLogger.getInstance().logEvent(getActivityName(), "bswork");
                break;
            case 4:
                FrogLogger.getInstance().logEvent(getActivityName(), "gpswork");
                break;
        }
        if (locator.stopped) {
            return;
        }
        // Keeps only fixes that are at least as good as the best so far. With a current priority
        // of 3, a fix of 2 is ignored, while a fix of 3 or 4 replaces it and cancels the request
        // in flight.
        if (locator.priority > priority) {
            return;
        }
        locator.priority = priority;

        if (locationTask != null) {
            locationTask.cancel();
        }
        locationTask = new GpsSchoolsApi(phaseId, latitude, longitude) {
            @Override
            protected void onSuccess(Object data) {
                GpsSchools schools = (GpsSchools) data;
                super.onSuccess(schools);
                //数据或者地址有可能为空
                if (schools == null || locator.timedOut) {
                    return;
                }
                // The first successful result adds to the list created in onStart; each later one
                // clears it first, so the list always shows a single fix's schools.
                if (!locator.singleFix) {
                    locator.singleFix = true;
                } else {
                    SchoolSettingActivity.this.schools.clear();
                }
                city = schools.getCity();
                SchoolSettingActivity.this.schools.addAll(Arrays.asList(schools.getSchools()));
                // In nearby mode, a non-blank input means the user is searching; the data is kept
                // but the screen is not redrawn.
                if (nearbyMode) {
                    if (StringUtils.isNotBlank(getInputText())) {
                        return;
                    }
                    resetAdapter();
                    inputText.setText("");
                    showSchoolList();
                }
                // Removes the positioning header and shows the schools with the nearby heading,
                // then drops focus and hides the keyboard.
                adapter.removeHeaderView(loadingTextView);
                adapter.setItems(SchoolSettingActivity.this.schools);
                adapter.notifyDataSetChanged();
                //收起输入法
                inputText.clearFocus();
                resultTipText.setVisibility(View.VISIBLE);
                resultTipText.setText(getResources().getString(R.string.user_center_school_nearby));
                KeyboardUtils.hideSoftInput(SchoolSettingActivity.this, inputText);
                FrogLogger.getInstance().logEvent(getActivityName() + "/NearSchool", "enter");
            }
        };
        locationTask.call(SchoolSettingActivity.this);
    }

    private void updateDeleteButton(String search) {
        if (TextUtils.isEmpty(search)) {
            deleteImage.setVisibility(View.GONE);
        } else {
            deleteImage.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Does nothing before the first query has been started.
     */
    final void cancelSuggest() {
        if (suggestApi != null) {
            suggestApi.cancel();
        }
    }

    /**
     * Removes only loadingView; the positioning header loadingTextView is managed separately.
     */
    final void resetAdapter() {
        adapter.removeHeaderView(loadingView);
        adapter.notifyDataSetChanged();
    }

    /**
     * 显示搜索结果或省份列表
     */
    private void showSchools(List<? extends BaseSection> data, boolean isNearbySchool) {
        // Search mode: if no row name starts with the trimmed input, the "not found" tip is shown
        // and then enabled, so tapping it opens the province list. The heading always reads
        // "搜索结果".
        if (!isNearbySchool) {
            String search = getInputText();
            boolean hasMatched = false;
            for (BaseSection section : data) {
                if (section.getName().startsWith(search)) {
                    hasMatched = true;
                    break;
                }
            }
            if (!hasMatched) {
                showResultTip(SpannableUtils.colorTextWithTheme(SchoolSettingActivity.this, MESSAGE_TIP_SUGGEST_RESULT, R.color.text_action, 0, MESSAGE_TIP_SUGGEST_RESULT.length()));
                resultText.setEnabled(true);
            }
            if (resultTipText.getVisibility() == View.GONE) {
                resultTipText.setVisibility(View.VISIBLE);
            }
            resultTipText.setText("搜索结果");
            FrogLogger.getInstance().logEvent(getActivityName() + "/SearchSchool", "enter");
        } else {
            String search = getInputText();
            // Province mode: the tip is built from the string resource with the input inserted,
            // and characters 4 to 4 + input length are colored; for input "ab" that is 4 to 6. The
            // tip stays disabled.
            showResultTip(SpannableUtils.colorTextWithTheme(SchoolSettingActivity.this, getString(R.string.tip_school_not_found, search), R.color.text_102, 4, 4 + search.length()));
        }
        adapter.setItems(data);
        adapter.notifyDataSetChanged();
    }

    private void hideTip() {
        tipText.setVisibility(View.GONE);
    }

    /**
     * Static accessors give code holding an activity instance access to its private views, adapter
     * and helpers.
     */
    public static void hideTip(SchoolSettingActivity activity) {
        activity.hideTip();
    }

    public static void hideResultTipFromActivity(SchoolSettingActivity activity) {
        activity.hideResultTip();
    }

    public static SchoolSettingAdapter getAdapter(SchoolSettingActivity activity) {
        return activity.adapter;
    }

    public static View getLoadingView(SchoolSettingActivity activity) {
        return activity.loadingView;
    }

    public static ListView getListView(SchoolSettingActivity activity) {
        return activity.listView;
    }

    public static void resetAdapterView(SchoolSettingActivity activity) {
        activity.resetAdapter();
    }

    /**
     * Clears the rows and shows the list but leaves the headers in place; callers add or remove
     * headers themselves.
     */
    final void showSchoolList() {
        hideTip();
        hideResultTip();
        adapter.clearItems();
        adapter.notifyDataSetChanged();
        listView.setVisibility(View.VISIBLE);
    }

    final void showNearbySchools() {
        // With no nearby schools, the list is hidden and only tipText is shown.
        if (schools == null || schools.size() == 0) {
            resultTipText.setVisibility(View.GONE);
            listView.setVisibility(View.GONE);
            tipText.setVisibility(View.VISIBLE);
            hideResultTip();
        } else {
            resetAdapter();
            showSchoolList();
            resultTipText.setVisibility(View.VISIBLE);
            resultTipText.setText(getResources().getString(R.string.user_center_school_nearby));
            adapter.setItems(schools);
            adapter.notifyDataSetChanged();
            FrogLogger.getInstance().logEvent(getActivityName() + "/NearSchool", "enter");
        }
    }

    /**
     * Shows the tip and divider in the disabled state; showSchools enables it only for the
     * no-match case.
     */
    private void showResultTip(CharSequence tip) {
        resultText.setText(tip);
        resultText.setVisibility(View.VISIBLE);
        resultText.setEnabled(false);
        divider.setVisibility(View.VISIBLE);
    }

    private void hideResultTip() {
        resultText.setVisibility(View.GONE);
        divider.setVisibility(View.GONE);
    }

    final String getInputText() {
        return inputText.getText().toString().trim();
    }

    /**
     * Linear match on id against the nearby list; it returns false before locating has started or
     * when no id matches.
     */
    private boolean isNearbySchool(BaseSection section) {
        if (section == null || schools == null) {
            return false;
        }
        for (School school : schools) {
            if (school.getId() == section.getId()) {
                return true;
            }
        }
        return false;
    }
}
