/*
 * Shows QuizRangeGroup entries as QuizRangeSettingView rows built in code. createView sets each
 * new view's delegate from QuizRangeSettingActivity.getRangeListener. The listener is therefore
 * attached once per view and stays with it when bindView later binds that view to another group.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vallenix.android.s.activity.misc.QuizRangeSettingActivity;
import com.gaokao.shensoiagpwioqetwt.R;

public final class QuizRangeSettingAdapter extends HeaderFooterAdapter<QuizRangeGroup> {
    final QuizRangeSettingActivity activity;

    public QuizRangeSettingAdapter(QuizRangeSettingActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    protected final int getViewId() {
        return R.id.misc_adapter_quiz_range_setting;
    }

    @Override
    protected final View createView(LayoutInflater inflater, ViewGroup parent) {
        QuizRangeSettingView view = new QuizRangeSettingView(this.context);
        view.setDelegate(QuizRangeSettingActivity.getRangeListener(this.activity));
        return view;
    }

    @Override
    protected final void bindView(int position, View v) {
        ((QuizRangeSettingView) v).bind(getItem(position));
    }
}
