/*
 * Lets the user pick between two major options in a single-choice list and saves the choice.
 * onCreate records the user's current major in a static field that getCurrentMajor reads, then
 * fills the list with the values 2 and 1. Picking a row marks it, sends the value at that position
 * to UpdateGaozhongMajorApi, posts an "update.major" event and closes the screen.
 */
package com.vallenix.android.s.activity.misc;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.vallenix.android.common.theme.ThemePlugin;
import com.vallenix.android.gaozhong.activity.base.BaseActivity;
import com.vallenix.android.gaozhong.ui.SingleChoiceListView;
import com.gaokao.shensoiagpwioqetwt.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.ActionEvent;
import unnamed.MajorSettingAdapter;
import unnamed.OnChoiceChangedListener;
import unnamed.UpdateGaozhongMajorApi;
import unnamed.UserLogic;
import unnamed.ViewInject;

public class MajorSettingActivity extends BaseActivity {
    @ViewInject(id = R.id.list_view)
    private SingleChoiceListView choiceListView;
    private MajorSettingAdapter majorAdapter;
    List<Integer> majorOptions;
    /**
     * Static, so it outlives the activity; reset from user info in each onCreate.
     */
    private static int currentMajor;

    public static int getCurrentMajor() {
        return currentMajor;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        majorOptions = new ArrayList<Integer>();
        // The order matters: position 0 sends 2 and position 1 sends 1.
        majorOptions.add(2);
        majorOptions.add(1);
        currentMajor = UserLogic.getInstance().getUserInfo().getCurrentInfo().getMajor();

        majorAdapter = new MajorSettingAdapter(this);
        choiceListView.setAdapter(majorAdapter);
        choiceListView.setOnChoiceChangedListener(new OnChoiceChangedListener() {
            @Override
            public void onChoiceChanged(int checkedPosition) {
                highlightChoice(checkedPosition);

                // Called with null, and the activity finishes right away without waiting for the
                // result.
                new UpdateGaozhongMajorApi(majorOptions.get(checkedPosition)).call(null);

                ActionEvent event = new ActionEvent("update.major");
                delegate.postEvent(event);

                finish();
            }
        });
        majorAdapter.setItems(majorOptions);
        majorAdapter.notifyDataSetChanged();
    }

    public void highlightChoice(int checkedPosition) {

        // getHeaderCount returns a list of views, each cast to ImageView. Only the one at
        // checkedPosition is shown, and the rest become INVISIBLE so they keep their space. For
        // example, position 1 of 2 shows the second view and hides the first.
        for (int i = 0; i < majorAdapter.getHeaderCount().size(); i++) {
            if (checkedPosition == i) {
                ((ImageView) majorAdapter.getHeaderCount().get(i)).setVisibility(View.VISIBLE);
            } else {
                ((ImageView) majorAdapter.getHeaderCount().get(i)).setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.misc_activity_major_setting;
    }

    @Override
    public void applyTheme() {
        super.applyTheme();
        ThemePlugin.getInstance().applyDivider(choiceListView, R.color.divider_list);
        ThemePlugin.getInstance().applySelector(choiceListView);
    }
}
