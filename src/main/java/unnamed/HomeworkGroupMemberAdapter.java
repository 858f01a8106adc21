/*
 * List adapter that shows each homework group member in a HomeworkGroupMemberView, built with the
 * adapter's context, and lets the view fill itself through bindMember.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vallenix.android.s.homework.HomeworkGroupMember;
import com.gaokao.app.R;

public final class HomeworkGroupMemberAdapter extends HeaderFooterAdapter<HomeworkGroupMember> {
    public HomeworkGroupMemberAdapter(Context context) {
        super(context);
    }

    @Override
    protected final int getViewId() {
        return R.id.adapter_homework_group_member;
    }

    @Override
    protected final View createView(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        return new HomeworkGroupMemberView(this.context);
    }

    /**
     * The cast relies on createView producing every row view handled by this adapter.
     */
    @Override
    protected final void bindView(int i, View view) {
        ((HomeworkGroupMemberView) view).bindMember((HomeworkGroupMember) getItem(i));
    }
}
