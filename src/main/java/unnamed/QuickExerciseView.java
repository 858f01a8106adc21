package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.gaokao.shensoiagpwioqetwt.R;

/**
 * Entry row above a keypoint tree that starts a quick exercise; the course config names it and
 * switches it on.
 */
public class QuickExerciseView extends FbLinearLayout {
    @ViewInject(id = R.id.container)
    private View container;
    @ViewInject(id = R.id.text_title)
    public TextView titleView;

    public QuickExerciseView(Context context) {
        super(context);
    }

    /**
     * The layout must be inflated into this view before injection, because the injector looks the
     * ids up in the inflated children.
     */
    @Override
    protected void initAttributes(Context context, LayoutInflater inflater, AttributeSet attrs) {
        inflater.inflate(R.layout.practice_view_keypoint_tree_entry, this);
        ViewInjector.injectViews(this, this);
    }

    /** An inactive entry shows nothing and takes no taps. */
    public final void setActive(boolean active) {
        // GONE rather than INVISIBLE, so an inactive entry also gives up its space above the tree.
        container.setVisibility(active ? VISIBLE : GONE);
        setEnabled(active);
    }

    @Override
    public void applyTheme() {
        super.applyTheme();
        // The views are null until they have been injected; theming is skipped until then.
        if (titleView != null) {
            getThemePlugin().applyBackgroundVariant(container, R.color.bg_003);
            getThemePlugin().applyTextColor(titleView, R.color.text_013);
        }
    }
}
