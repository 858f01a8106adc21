package unnamed;

import android.app.Activity;
import android.content.res.Resources;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.common.network.http.ILoadingDialog;
import com.vallenix.android.gaozhong.UniApplication;
import com.vallenix.android.s.data.UserInfo;
import com.vallenix.android.s.data.misc.BaseSection;
import com.vallenix.android.s.data.misc.City;
import com.vallenix.android.s.data.misc.Province;
import com.gaokao.shensoiagpwioqetwt.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Provinces and their cities from the bundled arrays province_cn and city_cn. Rows that lead on to
 * a city list carry negative ids: province i (from 1) is -(i * 100), its city j (from 1) is
 * -(i * 100 + j); the region id of a city is the positive value. (-1 stays free: the city screen
 * reads it as "no province".)
 */
public final class ProvinceRepository {
    /**
     * Built once on first use and shared by every instance. Later calls return the same list.
     */
    private static List<Province> provinces;

    private final int phaseId;

    private ProvinceRepository(int phaseId) {
        this.phaseId = phaseId;
    }

    public static ProvinceRepository forPhase(int phaseId) {
        return new ProvinceRepository(phaseId);
    }

    /**
     * Only provinces are searched, not cities. Returns null when no province has the id.
     */
    public static Province getProvinceById(int id) {
        for (Province province : loadProvinces()) {
            if (province.getId() == id) {
                return province;
            }
        }
        return null;
    }

    public List<Province> getProvinces() {
        return loadProvinces();
    }

    private static List<Province> loadProvinces() {
        if (provinces == null) {
            Resources res = UniApplication.getInstance().getResources();
            String[] names = res.getStringArray(R.array.province_cn);
            String[] cityNames = res.getStringArray(R.array.city_cn);
            provinces = new ArrayList<Province>();
            for (int i = 0; i < names.length; i++) {
                Province province = new Province();
                // Example: i 0 gives -100, i 2 gives -300.
                province.setId(-(i + 1) * 100);
                province.setName(names[i]);
                // Row i of city_cn holds province i's cities separated by commas. city_cn needs at
                // least as many rows as province_cn. An empty row gives one city with an empty
                // name.
                String[] names2 = cityNames[i].split(",");
                City[] cities = new City[names2.length];
                for (int j = 0; j < names2.length; j++) {
                    cities[j] = new City();
                    // Example: i 0, j 0 gives -101; i 2, j 4 gives -305. Ids stay unique only
                    // while a province has at most 99 cities: a 100th city of province 1 would get
                    // -200, the id of province 2.
                    cities[j].setId(-((i + 1) * 100 + j + 1));
                    cities[j].setName(names2[j]);
                }
                province.setCities(cities);
                provinces.add(province);
            }
        }
        return provinces;
    }

    /**
     * Puts a group header above the rows: "省份" over provinces, "地区" over cities.
     */
    public void insertSectionHeaders(List<BaseSection> sections) {
        if (!sections.isEmpty()) {
            BaseSection header = new BaseSection();
            // The header's kind comes from the first row only.
            header.setName(sections.get(0) instanceof Province ? "省份" : "地区");
            header.setSection(true);
            header.setClickable(false);
            // Inserting at 0 shifts every row down by one.
            sections.add(0, header);
        }
    }

    /**
     * Saves the chosen school (or region) as the user's school, then closes the screen with
     * RESULT_OK.
     */
    public void switchSection(final FbActivity activity, BaseSection section) {
        new UpdateSchoolApi(section.getId()) {
            @Override
            protected void onSuccess(Object o) {
                super.onSuccess(o);
                UserInfo data = (UserInfo) o;
                UserInfo userInfo = UserLogic.getInstance().getUserInfo();
                // With no result or no local user the local copy is not updated. The screen still
                // closes with RESULT_OK.
                if (data != null && userInfo != null) {
                    // Only the school for the user's current phase is copied from the response.
                    userInfo.getCurrentInfo().setSchool(data.getPhaseInfo(userInfo.getPhaseId()).getSchool());
                    UserLogic.getInstance().setUserInfo(userInfo);
                }
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
            }

            @Override
            protected Class<? extends ILoadingDialog> getLoadingDialogClass() {
                return UserInfoSavingDialog.class;
            }
        }.call(activity);
    }

    /**
     * Sets the quiz that the phase's region-quiz map gives for the region as the user's quiz, then
     * closes the screen with RESULT_OK.
     */
    public void showQuizzes(final FbActivity activity, final BaseSection region) {
        new RegionQuizApi(phaseId) {
            @Override
            protected void onSuccess(Object rawResult) {
                super.onSuccess(rawResult);
                Integer quizId = ((Map<Integer, Integer>) rawResult).get(region.getId());
                // A region missing from the map shows a toast and leaves the screen open.
                if (quizId == null) {
                    ToastUtils.showToast(R.string.update_quiz_failed);
                    return;
                }
                UserInfo.Quiz quiz = new UserInfo.Quiz();
                quiz.setId(quizId);
                // The quiz is updated only after the map has arrived.
                new UpdateQuizApi(quiz) {
                    @Override
                    protected void onSuccess(Object o) {
                        ExamPhaseHelper.applyUserInfoAndFinish(activity, (UserInfo) o);
                    }

                    @Override
                    protected Class<? extends ILoadingDialog> getLoadingDialogClass() {
                        return UserInfoSavingDialog.class;
                    }
                }.call(activity);
            }
        }.call(activity);
    }
}
