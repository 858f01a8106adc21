/*
 * Flow layout of tag views built by a TagAdapter that the subclass supplies, with 10dp horizontal
 * and vertical spacing. setItems either rebuilds every child or rebinds existing ones. applyTheme
 * recolors each TextView child with the current text color and background ids. Those ids and the
 * select delegate are package fields that TagAdapter reads when it builds a tag or handles a
 * click.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.vallenix.android.common.ui.container.FbFlowLayout;
import com.gaokao.shensoiagpwioqetwt.R;

public abstract class TagFlowLayout<T> extends FbFlowLayout {
    /**
     * Converted to pixels once, when the class loads, and shared by every instance.
     */
    private static final int spacing = ViewUtils.dipToPx(10.0F);
    int textBackgroundId = R.drawable.solution_keypoint_bg;
    int textColorId = R.color.text_solution_keypoint_tag;
    ItemSelectDelegate<T> delegate;

    public TagFlowLayout(Context context) {
        super(context);
    }

    @Override
    protected final void initAttributes(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.initAttributes(context, inflater, attrs);

        this.setHorizontalSpacing(spacing);
        this.setVerticalSpacing(spacing);
    }

    public void setItems(T[] items) {
        setItems(items, false);
    }

    /**
     * With reuse, every child is hidden, then the first getCount children are rebound in place and
     * any missing ones are appended; children beyond the new count stay hidden. Example: 5
     * children and 3 items leave children 3 and 4 gone. Without reuse, all children are removed
     * and recreated.
     */
    public final void setItems(T[] items, boolean enableReuse) {
        if (enableReuse) {
            int i;
            for (i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child != null) {
                    child.setVisibility(GONE);
                }
            }
            TagAdapter adapter = createAdapter(items);
            for (i = 0; i < adapter.getCount(); i++) {
                View child = getChildAt(i);
                View newChild = adapter.getView(i, child, this);
                if (child == null) {
                    addView(newChild);
                }
            }
        } else {
            setAdapter(createAdapter(items));
        }
    }

    protected abstract TagAdapter createAdapter(T[] items);

    /**
     * Affects only tags built or themed afterwards; existing tags keep their color until the next
     * setItems or applyTheme.
     */
    public void setTextColorId(int textColorId) {
        this.textColorId = textColorId;
    }

    /**
     * Like the text color, this takes effect on the next setItems or applyTheme.
     */
    public void setTextBackgroundId(int textBackgroundId) {
        this.textBackgroundId = textBackgroundId;
    }

    private void setAdapter(TagAdapter adapter) {
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            addView(adapter.getView(i, null, this));
        }
    }

    public void setDelegate(ItemSelectDelegate<T> delegate) {
        this.delegate = delegate;
    }

    @Override
    public final void applyTheme() {
        super.applyTheme();
        for (int i = 0; i < getChildCount(); i++) {
            // Only TextView children are recolored; any other child is skipped.
            if (getChildAt(i) instanceof TextView) {
                TextView tv = (TextView) getChildAt(i);
                getThemePlugin().applyTextColor(tv, textColorId)
                        .applyBackground(tv, textBackgroundId);
            }
        }
    }
}
