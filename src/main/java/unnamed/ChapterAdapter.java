/*
 * Lists keypoints through the HeaderFooterAdapter base, which asks for the row's view id, creates
 * rows with createView and fills them with bindView; each row is the platform's one-line list item
 * showing a keypoint's name, recolored through the theme plugin.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vallenix.android.common.theme.ThemePlugin;
import com.vallenix.android.s.data.keypoint.Keypoint;
import com.gaokao.shensoiagpwioqetwt.R;

/**
 * The chapters (top keypoints) of a synchronous course's textbook, one name per row.
 */
public final class ChapterAdapter extends HeaderFooterAdapter<Keypoint> {
    public ChapterAdapter(Context context) {
        super(context);
    }

    public int getChapterCount() {
        return getItemCount();
    }

    @Override
    protected int getViewId() {
        return R.id.practice_adapter_chapter;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup parent) {
        return inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
    }

    @Override
    protected void bindView(int position, View view) {
        // The cast holds because createView inflates simple_list_item_1, whose root is a TextView;
        // a row layout with another root would fail here with a ClassCastException.
        TextView nameView = (TextView) view;
        nameView.setText(getItem(position).getName());
        // The color is applied on every bind, so a reused row is recolored as well.
        ThemePlugin.getInstance().applyTextColor(nameView, R.color.text_list_title);
    }
}
