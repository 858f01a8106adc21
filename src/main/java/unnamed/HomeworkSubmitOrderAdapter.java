/*
 * Feeds the items of a HomeworkSubmitOrderView2 into its ListView as HomeworkSubmitOrderView rows,
 * each bound with a one-based rank. The row count is read from the owner, so the owner's collapsed
 * or expanded state decides how many rows appear.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vallenix.android.s.homework.HomeworkSubmitInfo;
import com.gaokao.shensoiagpwioqetwt.R;

final class HomeworkSubmitOrderAdapter extends HeaderFooterAdapter<HomeworkSubmitInfo> {
    final HomeworkSubmitOrderView2 owner;

    public HomeworkSubmitOrderAdapter(HomeworkSubmitOrderView2 owner, Context context) {
        super(context);
        this.owner = owner;
    }

    @Override
    protected int getViewId() {
        return R.id.adapter_homework_submit_order;
    }

    @Override
    public int getItemCount() {
        // Can be smaller than the item list while the owner is collapsed.
        return owner.getItemCount();
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup parent) {
        return new HomeworkSubmitOrderView(context);
    }
    
    @Override
    protected void bindView(int position, View view) {
        HomeworkSubmitInfo item = getItem(position);
        // Position 0 displays as order 1.
        int order = position + 1;
        ((HomeworkSubmitOrderView)view).bind(item, order);
    }
}
