/*
 * List adapter that shows homework groups, each in a HomeworkGroupView. For every row it combines
 * the group with three lookups on the owning HomeworkGroupListActivity: the bulletin for the group
 * id, which gives the new flag; the per-group count; and the set of joined group ids. Any
 * exception during binding is caught and logged, so one bad row does not stop the list.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vallenix.android.s.homework.HomeworkGroupBulletin;
import com.vallenix.android.s.homework.HomeworkGroupInfo;
import com.vallenix.android.s.homework.HomeworkGroupListActivity;
import com.gaokao.app.R;

public final class HomeworkGroupListAdapter extends HeaderFooterAdapter<HomeworkGroupInfo> {
    /**
     * Source of the bulletin, count and joined-id data read on every bind.
     */
    final HomeworkGroupListActivity activity;

    public HomeworkGroupListAdapter(HomeworkGroupListActivity homeworkGroupListActivity, Context context) {
        super(context);
        this.activity = homeworkGroupListActivity;
    }

    @Override
    protected final int getViewId() {
        return R.id.adapter_homework_group;
    }

    @Override
    protected final View createView(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        return new HomeworkGroupView(this.context);
    }

    @Override
    protected final void bindView(int i, View view) {
        HomeworkGroupInfo homeworkGroupInfo = (HomeworkGroupInfo) getItem(i);
        HomeworkGroupView homeworkGroupView = (HomeworkGroupView) view;
        try {
            // Rows with no item or no view are skipped and keep their previous content.
            if (!(homeworkGroupInfo == null || homeworkGroupView == null)) {
                int id = homeworkGroupInfo.getId();
                HomeworkGroupBulletin homeworkGroupBulletin = (HomeworkGroupBulletin) HomeworkGroupListActivity.getBulletins(this.activity).get(id);
                // A group with no bulletin is shown as not new.
                boolean isNew = homeworkGroupBulletin != null ? homeworkGroupBulletin.isNew() : false;
                // A missing owner shows an empty name. Counts are looked up by the group object
                // itself, not its id. If there is no entry, unboxing the null throws and the catch
                // below logs it.
                homeworkGroupView.setData(homeworkGroupInfo.getName(), homeworkGroupInfo.getOwner() == null ? "" : homeworkGroupInfo.getOwner().getNickName(), homeworkGroupInfo.getUpdatedTime(), ((Integer) HomeworkGroupListActivity.getGroupCounts(this.activity).get(homeworkGroupInfo)).intValue(), homeworkGroupInfo.isDeleted(), HomeworkGroupListActivity.getJoinedGroupIds(this.activity).contains(Integer.valueOf(id)), isNew);
            }
        } catch (Exception e) {
            LogUtils.logErrorWithThrowable(this, "", e);
        }
    }
}
