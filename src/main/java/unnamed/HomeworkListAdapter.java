/*
 * List adapter that shows homework entries as HomeworkItemView rows. Each row gets a flag saying
 * whether its homework id is in the owning HomeworkListActivity's member id set.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vallenix.android.s.homework.HomeworkInfo;
import com.vallenix.android.s.homework.HomeworkListActivity;
import com.gaokao.app.R;

public final class HomeworkListAdapter extends HeaderFooterAdapter<HomeworkInfo> {
    /**
     * Read on every bind for the member id set.
     */
    final HomeworkListActivity activity;

    public HomeworkListAdapter(HomeworkListActivity homeworkListActivity, Context context) {
        super(context);
        this.activity = homeworkListActivity;
    }

    @Override
    protected final int getViewId() {
        return R.id.adapter_homework_group;
    }

    @Override
    protected final View createView(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        return new HomeworkItemView(this.context);
    }

    @Override
    protected final void bindView(int i, View view) {
        HomeworkInfo homeworkInfo = (HomeworkInfo) getItem(i);
        HomeworkItemView homeworkItemView = (HomeworkItemView) view;
        // A null item skips binding, so the view keeps whatever it showed before.
        if (homeworkInfo != null) {
            // The id is boxed to Integer so that contains compares against the set's Integer
            // elements.
            homeworkItemView.bind(homeworkInfo, HomeworkListActivity.getMemberIds(this.activity).contains(Integer.valueOf(homeworkInfo.getId())));
        }
    }
}
