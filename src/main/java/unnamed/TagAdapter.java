/*
 * Turns an array of items into single-line, centered TextView tags for a TagFlowLayout. Each tag
 * takes its color and background ids from the layout, its text from the subclass's getLabel, and a
 * click listener that passes the item to the layout's delegate. The layout calls getView directly,
 * passing an existing child to reuse or null to create a new view.
 */
package unnamed;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gaokao.shensoiagpwioqetwt.R;

public abstract class TagAdapter<T> extends BaseAdapter {
    final TagFlowLayout flowLayout;

    private final T[] items;

    public TagAdapter(TagFlowLayout flowLayout, T[] items) {
        this.flowLayout = flowLayout;
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null array counts as zero items, so the layout gets no tags.
        return items == null ? 0 : items.length;
    }

    @Override
    public T getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    protected abstract CharSequence getLabel(T item);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final T item = getItem(position);
        TextView textView;
        // A passed view must be a TextView, because the cast fails otherwise.
        if (convertView == null) {
            textView = new TextView(flowLayout.getContext());
        } else {
            textView = (TextView) convertView;
        }
        textView.setSingleLine(true);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        flowLayout.getThemePlugin()
                .applyTextColor(textView, flowLayout.textColorId)
                .applyBackground(textView, flowLayout.textBackgroundId);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getTextSize());
        textView.setText(getLabel(item));
        textView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        // The listener is replaced on every bind and reads delegate only at click time, so a
        // delegate set after binding still receives the tap.
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (flowLayout.delegate != null) {
                    flowLayout.delegate.onSelect(item);
                }
            }
        });
        // Makes a reused child visible again, because setItems with reuse hides every child first.
        textView.setVisibility(View.VISIBLE);

        return textView;
    }

    protected float getTextSize() {
        // The default size is the text_normal dimension in pixels, matching COMPLEX_UNIT_PX above;
        // subclasses may override it.
        return flowLayout.getResources().getDimension(R.dimen.text_normal);
    }

}
