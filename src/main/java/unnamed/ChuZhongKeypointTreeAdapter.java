/*
 * Backs the course-book setting list of ChuZhongCourseBookSettingActivity. It creates one
 * ChuZhongCourseBookView per row, binds that row's tree info into it, and routes the view's
 * simulated clicks back to the activity's list view as a checked row. Bound views are recorded so
 * that release() can call release on each of them.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vallenix.android.s.activity.practice.ChuZhongCourseBookSettingActivity;
import com.vallenix.android.s.data.misc.ChuZhongKeypointTreeInfo;
import com.gaokao.shensoiagpwioqetwt.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ChuZhongKeypointTreeAdapter extends HeaderFooterAdapter<ChuZhongKeypointTreeInfo>
{
    final ChuZhongCourseBookSettingActivity activity;
    /**
     * Gains one entry on every bindView call and is read only by release().
     */
    private List<ChuZhongCourseBookView> itemViews = new ArrayList<ChuZhongCourseBookView>();

    public ChuZhongKeypointTreeAdapter(ChuZhongCourseBookSettingActivity paramChuZhongCourseBookSettingActivity, Context paramContext)
    {
        super(paramContext);
        this.activity = paramChuZhongCourseBookSettingActivity;
    }

    @Override
    protected final void bindView(final int paramInt, View paramView)
    {
        ChuZhongCourseBookView localChuZhongCourseBookView = (ChuZhongCourseBookView)paramView;
        // Re-applies the view's own checked flag before new data is bound, so the row's look
        // matches its state.
        localChuZhongCourseBookView.updateCheckedState(localChuZhongCourseBookView.isChecked());
        localChuZhongCourseBookView.setOnSimulateClickListener(new SimulateClickListener()
        {
            @Override
            public final void onSimulateClick()
            {
                // Marks this row's position as checked in the activity's list view, as a real tap
                // would; paramInt is captured from bindView.
                ChuZhongCourseBookSettingActivity.getListView(ChuZhongKeypointTreeAdapter.this.activity).setItemChecked(paramInt, true);
            }
        });
        localChuZhongCourseBookView.bind((ChuZhongKeypointTreeInfo)getItem(paramInt));
        this.itemViews.add(localChuZhongCourseBookView);
    }

    @Override
    protected final View createView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup)
    {
        return new ChuZhongCourseBookView(this.context);
    }

    @Override
    protected final int getViewId()
    {
        return R.id.view_chuzhong_course_keypoint_tree_select_item;
    }

    public final void release()
    {
        Iterator localIterator = this.itemViews.iterator();
        while (localIterator.hasNext())
            ((ChuZhongCourseBookView)localIterator.next()).release();
    }
}
