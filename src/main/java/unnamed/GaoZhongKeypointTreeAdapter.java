/*
 * Backs the course-book setting list of GaoZhongCourseBookSettingActivity. It creates a
 * GaoZhongCourseBookView per row and binds that row's tree info into it.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vallenix.android.s.activity.practice.GaoZhongCourseBookSettingActivity;
import com.vallenix.android.s.data.misc.GaoZhongKeypointTreeInfo;
import com.gaokao.shensoiagpwioqetwt.R;

public final class GaoZhongKeypointTreeAdapter extends HeaderFooterAdapter<GaoZhongKeypointTreeInfo>
{
    final GaoZhongCourseBookSettingActivity activity;

    public GaoZhongKeypointTreeAdapter(GaoZhongCourseBookSettingActivity coursebooksettingactivity, Context context)
    {
        super(context);
        this.activity = coursebooksettingactivity;
    }

    /**
     * Binds the item at position i directly; unlike the ChuZhong adapter, there is no click hook
     * and no tracking of views for release.
     */
    @Override
    protected final void bindView(int i, View view)
    {
        ((GaoZhongCourseBookView)view).bind((GaoZhongKeypointTreeInfo)getItem(i));
    }

    @Override
    protected final View createView(LayoutInflater layoutinflater, ViewGroup viewgroup)
    {
        return new GaoZhongCourseBookView(context);
    }

    @Override
    protected final int getViewId()
    {
        return R.id.view_course_keypoint_tree_select_item;
    }
}
