/*
 * Builds one row of the keypoint tree from a layout, fills it from a Keypoint in bind, and passes
 * browse-button taps to a GiantKeypointTreeDelegate. The click hands over whichever keypoint was
 * bound last, so a tap before bind passes null; setDelegate may be called at any time, and with no
 * delegate taps do nothing.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.s.data.keypoint.Keypoint;
import com.vallenix.android.s.ui.practice.KeypointTreeLevelIndicator;
import com.gaokao.shensoiagpwioqetwt.R;

/**
 * One keypoint row of the giant questions tree: level line, name, number of giant questions and a
 * browse button; a disabled row (no questions) ignores the button.
 */
public final class GiantKeypointTreeItemView extends FbLinearLayout {
    @ViewInject(id = R.id.tree_level_indicator)
    private KeypointTreeLevelIndicator levelIndicator;
    @ViewInject(id = R.id.text_title)
    private TextView titleView;
    @ViewInject(id = R.id.text_giant_question_count)
    private TextView countView;
    @ViewInject(id = R.id.btn_browse)
    private TextView browseButton;
    /**
     * Last bound keypoint; replaced on each bind when the row is reused.
     */
    Keypoint keypoint;
    GiantKeypointTreeDelegate delegate;

    public GiantKeypointTreeItemView(Context context) {
        super(context);
    }

    @Override
    protected void initAttributes(Context context, LayoutInflater inflater, AttributeSet attrs) {
        // Inflation must come before injection, or the injected fields would find no views.
        inflater.inflate(R.layout.practice_adapter_giant_tree, this);
        ViewInjector.injectViews(this, this);
        // Matches GiantTreeAdapter.getItemResId, so recycled rows are recognised.
        setId(R.id.practice_adapter_giant_tree);
        browseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A disabled row stays visible but its button does nothing.
                if (isEnabled() && delegate != null) {
                    delegate.onBrowseClick(keypoint);
                }
            }
        });
    }

    public void bind(Keypoint keypoint, int level, boolean expanded, boolean selected, boolean lastChild) {
        this.keypoint = keypoint;
        titleView.setText(keypoint.getName());
        countView.setText(getContext().getString(R.string.question_count, keypoint.getCount()));
        // The fourth argument is true for every row below the top level (level 0).
        levelIndicator.setLevel(level, expanded, selected, level > 0, lastChild);
    }

    public void setDelegate(GiantKeypointTreeDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public void applyTheme() {
        super.applyTheme();
        // Guards a themed pass that runs before the views have been injected.
        if (titleView != null) {
            getThemePlugin().applyTextColor(titleView, R.color.text_009);
            getThemePlugin().applyTextColor(countView, R.color.text_010);
            getThemePlugin().applyTextColor(browseButton, R.color.selector_text_action);
        }
    }
}
