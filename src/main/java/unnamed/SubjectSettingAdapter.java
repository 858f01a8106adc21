/*
 * Shows one SubjectSettingView per subject. Each view is checked according to the activity's
 * checked map and gets the activity's item listener as its delegate.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vallenix.android.s.activity.practice.SubjectSettingActivity;
import com.vallenix.android.s.data.Subject;
import com.gaokao.shensoiagpwioqetwt.R;

public final class SubjectSettingAdapter extends HeaderFooterAdapter<Subject>
{
    final SubjectSettingActivity activity;

    public SubjectSettingAdapter(SubjectSettingActivity subjectsettingactivity, Context context)
    {
        super(context);
        this.activity = subjectsettingactivity;
    }

    @Override
    protected final void bindView(int i, View view)
    {
        Subject subject = (Subject)getItem(i);
        SubjectSettingView subjectsettingview = (SubjectSettingView)view;
        // A null item skips binding, so the view keeps whatever it showed before.
        if (subject != null)
        {
            // The checked map must hold an entry for every subject id shown, since its Boolean is
            // unboxed directly.
            subjectsettingview.bind(subject.getId(), subject.getName(), ((Boolean)SubjectSettingActivity.getCheckedMap(activity).get(Integer.valueOf(subject.getId()))).booleanValue());
            subjectsettingview.setDelegate(SubjectSettingActivity.getItemListener(activity));
        }
    }

    @Override
    protected final View createView(LayoutInflater layoutinflater, ViewGroup viewgroup)
    {
        return new SubjectSettingView(context);
    }

    @Override
    protected final int getViewId()
    {
        return R.id.practice_adapter_subject_setting;
    }
}
