/*
 * Base list adapter for an answer-card grid. getView reuses or creates an AnswerItemView and binds
 * it, which fetches the cell's AnswerItem from the subclass. Taps are routed back to the
 * subclass's onItemSelected with the cell position, and subclasses also supply the count and
 * column count.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

public abstract class AnswerCardAdapter2 extends BaseAdapter {
    private Context context;

    public AnswerCardAdapter2(Context context) {
        this.context = context;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        AnswerItemView view = (AnswerItemView) convertView;
        if (view == null) {
            view = new AnswerItemView(context);
        }
        view.bind(this, position);
        // The listener is set again on every call, so a recycled cell reports its current position
        // rather than the one it was built for.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                onItemSelected(position);
            }
        });
        return view;
    }

    public abstract int getColumnCount();

    public abstract void onItemSelected(int position);

    public abstract AnswerItem getAnswerItem(int position);

}
