/*
 * Displays one keypoint row of the marked-question tree: a title with an optional tag and a count,
 * a tree-level indicator, a divider and an action menu. The adapter creates the row and calls
 * setActions and setDelegate once. It calls bind every time the row is reused, and bind replaces
 * the keypoint that menu actions report. Menu presses go through actionListener: MORE reports this
 * view, so the caller can anchor a popup to it, and every other action reports the bound keypoint.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.vallenix.android.common.ui.container.FbRelativeLayout;
import com.vallenix.android.gaozhong.ui.KeypointActionButton;
import com.vallenix.android.gaozhong.ui.KeypointActionMenu;
import com.vallenix.android.gaozhong.ui.treeview.TreeLevelIndicator;
import com.vallenix.android.s.markedquestion.data.QKeypoint;
import com.gaokao.shensoiagpwioqetwt.R;

public final class MarkedQuestionTreeItemView extends FbRelativeLayout {

    @InjectView(id = R.id.action_menu)
    private KeypointActionMenu actionMenu;

    @InjectView(id = R.id.container_divider)
    private View dividerView;

    @InjectView(id = R.id.tree_level_indicator)
    private TreeLevelIndicator levelIndicator;

    @InjectView(id = R.id.text_title)
    private TextView titleView;
    /**
     * Left indent of 40dp for the divider, converted to pixels once when the class loads.
     */
    private static final int padding;
    /**
     * Set by bind. Any action pressed before the first bind would report null.
     */
    QKeypoint keypoint;
    MarkedQuestionTreeDelegate delegate;

    private KeypointActionListener actionListener = new KeypointActionListener() {
        @Override
        public final void onAction(KeypointActionButton.Action action) {
            if (action == KeypointActionButton.Action.MORE) {
                // Passing the row view itself lets the delegate place a popup such as
                // MarkedQuestionMoreDialog relative to it.
                delegate.onMoreClick(MarkedQuestionTreeItemView.this);
            } else {
                delegate.onKeypointAction(keypoint);
            }
        }
    };

    public MarkedQuestionTreeItemView(Context context) {
        super(context);
    }

    static {
        padding = DimenUtils.dpToPx(40F);
    }

    @Override
    protected final void initAttributes(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.initAttributes(context, inflater, attrs);
        // Views must be inflated before ViewInjector runs, or the injected fields stay unset.
        inflater.inflate(R.layout.misc_adapter_marked_question_tree, this);
        ViewInjector.injectViews(this, this);
        // The id matches MarkedQuestionTreeAdapter.getItemResId.
        setId(R.id.misc_adapter_marked_question_tree);
    }

    public final void setActions(KeypointActionButton.Action[] actions) {
        actionMenu.setActions(actions);
        actionMenu.setDelegate(actionListener);
    }

    public final void resetActions() {
        actionMenu.hideMoreContainer();
    }

    public final void bind(QKeypoint keypoint, int depth, boolean selected, boolean
            hasNext, boolean isSiblingNext) {
        this.keypoint = keypoint;
        String title = keypoint.getName();
        TextViewUtils.setTextWithOptionalTag(getContext(), titleView, title, keypoint.isOptional());
        // The count is shown only when getCount is positive, but the number shown comes from
        // getItemCount. For an item count of 5 the appended text is "  5".
        if (keypoint.getCount() > 0) {
            String countString = String.format("  %d", new Object[] {
                Integer.valueOf(keypoint.getItemCount())
            });
            titleView.append(SpannableUtils.subjectCountText(getContext(), countString));
        }
        // Any "more" panel left open by an earlier use of this recycled row is closed.
        actionMenu.hideMoreContainer();
        actionMenu.setActionState(KeypointActionButton.Action.PRACTICE, keypoint.getCount() > 0);
        actionMenu.setActionState(KeypointActionButton.Action.BROWSE, keypoint.getCount() > 0);
        boolean nested = depth > 0;
        levelIndicator.setLevel(depth, selected, hasNext, nested, isSiblingNext);
        // The adapter passes its children-indicator flag here. When it is set, the divider is
        // indented 40dp so it does not cross the connector.
        if (isSiblingNext) {
            dividerView.setPadding(padding, 0, 0, 0);
        } else {
            dividerView.setPadding(0, 0, 0, 0);
        }
    }

    public final void setDelegate(MarkedQuestionTreeDelegate delegate) {
        this.delegate = delegate;
    }

    @Override
    public final void applyTheme() {
        super.applyTheme();
        getThemePlugin().applyTextColor(titleView, R.color.text_list_title);
    }
}
