/*
 * Shows the cities of one province, found by the "id_name" extra, as a list with section headers.
 * Picking a city either returns it to the caller as JSON or applies it through ProvinceRepository
 * for the current phase. "need_update" decides which of the two happens and also which log name
 * getActivityName returns. The source is SYLLABUS only when the calling activity is
 * ProvinceSettingActivity. That needs startActivityForResult, since getCallingActivity is null
 * otherwise. The source changes how negative-id entries and direct updates are handled.
 */
package com.vallenix.android.s.activity.misc;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.vallenix.android.common.theme.ThemePlugin;
import com.vallenix.android.common.ui.bar.BackBar;
import com.vallenix.android.gaozhong.activity.base.BaseActivity;
import com.vallenix.android.s.data.misc.BaseSection;
import com.vallenix.android.s.data.misc.Province;
import com.gaokao.shensoiagpwioqetwt.R;

import java.util.ArrayList;
import java.util.Arrays;

import unnamed.FrogLogger;
import unnamed.ProvinceRepository;
import unnamed.SchoolSettingAdapter;
import unnamed.UserLogic;
import unnamed.ViewInject;

public class CitySettingActivity extends BaseActivity {

    enum Source {
        SCHOOL,
        SYLLABUS,
    }
    @ViewInject(id = R.id.title_bar)
    private BackBar titleBar;

    @ViewInject(id = R.id.list_view)
    private ListView listView;

    private SchoolSettingAdapter adapter;

    private Province province;

    /**
     * False returns the pick as a result, true applies it at once.
     */
    boolean needUpdate;
    /**
     * Province id; -1, the default, skips loading, leaving an empty list and no title.
     */
    private int idName;
    int phaseId;
    Source source;

    @Override
    protected final int getLayoutId() {
        return R.layout.misc_activity_city_setting;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent() != null) {
            needUpdate = getIntent().getBooleanExtra("need_update", false);
            idName = getIntent().getIntExtra("id_name", -1);
            // Without a "phase_id" extra, the user's current phase from UserLogic is used.
            phaseId = getIntent().getIntExtra("phase_id", UserLogic.getInstance().getPhaseId4());
            // A launch with plain startActivity gives no caller name, so it falls back to SCHOOL.
            String callingActivity = getCallingActivity() != null ? getCallingActivity().getClassName() : "";
            if(ProvinceSettingActivity.class.getName().equals(callingActivity)) {
                source = Source.SYLLABUS;
            } else {
                source = Source.SCHOOL;
            }
        }
        // 传入了省份ID时才加载城市列表
        if (idName != -1 ) {
            // The value returned by forPhase is not used here; only the call is made before the
            // static province lookup.
            ProvinceRepository.forPhase(phaseId);
            province = ProvinceRepository.getProvinceById(idName);
            //设置标题
            titleBar.setTitle(province != null ? province.getName() : "");
            //设置适配器
            adapter = new SchoolSettingAdapter(this);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    BaseSection section = (BaseSection) parent.getItemAtPosition(position);
                    // Null entries and section headers are not selectable.
                    if (section == null || section.isSection()) {
                        return;
                    }
                    FrogLogger.getInstance().logClick(getActivityName() + "/Prov/District", "select");
                    // The edits below go to the object returned by copy(), not to the item held at
                    // this list position.
                    section = section.copy();
                    if (section.getId() < 0) {
                        // 负数ID的选项：按来源分别处理
                        if (source == Source.SCHOOL) {
                            // A school entry with id -3 named "X" keeps id -3 and gets "X" wrapped
                            // in the format pattern; from syllabus setting, id -3 becomes 3 with
                            // its name unchanged.
                            section.setName(String.format("其他(%s)", section.getName()));
                        } else {
                            // 大纲设置时ID取正
                            section.setId(- section.getId());
                        }
                    } else {
                        // 去掉名称末尾括号中的附加说明
                        String name = section.getName();
                        int index = name.lastIndexOf("(");
                        // With "Chaoyang(East)", the last "(" is at index 8 and the name ends with
                        // ")", so it becomes "Chaoyang". A name that starts with "(" (index 0) is
                        // kept as it is.
                        if (index > 0 && name.endsWith(")")) {
                            section.setName(name.substring(0, index));
                        }
                    }

                    // 不需要更新时把选择结果回传给调用方，否则按来源直接更新
                    if (!needUpdate) {
                        Intent intent = new Intent();
                        // The caller reads the chosen entry as JSON under the "school" extra.
                        intent.putExtra("school", section.writeJson());
                        CitySettingActivity.this.setResult(RESULT_OK, intent);
                        CitySettingActivity.this.finish();
                    } else {
                        if (source == Source.SCHOOL) {
                            // 来自学校设置
                            ProvinceRepository.forPhase(phaseId).switchSection(CitySettingActivity.this, section);
                        } else {
                            // 来自大纲设置
                            ProvinceRepository.forPhase(phaseId).showQuizzes(CitySettingActivity.this, section);
                        }
                    }
                }
            });

            //转换成列表，并加入分组
            if (province != null) {
                // Arrays.asList gives a fixed-size list, so it is copied into an ArrayList that
                // can grow when section headers are inserted.
                ArrayList<BaseSection> sectionList = new ArrayList<BaseSection>(Arrays.asList(province.getCities()));
                ProvinceRepository.forPhase(phaseId).insertSectionHeaders(sectionList);
                adapter.addItems(sectionList);
                adapter.notifyDataSetChanged();
            }
        }
        // Entry is logged here instead of in the emptied logActivityEnter, so the name is built
        // after needUpdate has been read from the intent.
        FrogLogger.getInstance().logEvent(getActivityName(), "enter");
    }

    @Override
    protected final void logActivityEnter() {
    }

    @Override
    public final String getActivityName() {
        //根据是否更新使用的发送日志不同
        String str = "";
        // needUpdate false gives "UserinfoEditRegister/SelectSchool"; true gives
        // "Setting/SelectSchool".
        if (!needUpdate) {
            str = "UserinfoEditRegister";
        } else {
            str = "Setting";
        }
        return str + "/SelectSchool";
    }

    @Override
    public final void applyTheme() {
        super.applyTheme();
        // The list divider and selector follow the current theme.
        ThemePlugin.getInstance().applyDivider(listView, R.color.divider_list);
        ThemePlugin.getInstance().applySelector(listView);
    }
}
