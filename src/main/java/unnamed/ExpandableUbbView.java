/*
 * Collapsible panel with a label and a content view that starts hidden behind an expand button.
 * The expand and fold buttons swap visibility with each other and switch the content's visibility
 * and touch blocking. Folding also notifies the optional CollapseListener. expand() goes through
 * the expand button's click path, and selection positions are forwarded to the content view.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.vallenix.android.common.ui.container.FbFrameLayout;
import com.vallenix.android.gaozhong.ui.UniUbbView;
import com.gaokao.shensoiagpwioqetwt.R;

public final class ExpandableUbbView extends FbFrameLayout implements SelectionListener {
    @ViewId(id = R.id.ubb_content)
    UniUbbView ubbContent;
    @ViewId(id = R.id.label)
    private TextView labelView;
    @ViewId(id = R.id.btn_expand)
    TextView expandButton;
    @ViewId(id = R.id.btn_fold)
    TextView foldButton;
    CollapseListener collapseListener;

    /**
     * Static setter that stores the listener on the given view and returns the same listener;
     * passing null turns off collapse notification.
     */
    public static CollapseListener setCollapseListener(ExpandableUbbView view, CollapseListener listener) {
        view.collapseListener = listener;
        return listener;
    }

    public ExpandableUbbView(Context context) {
        super(context);
    }

    @Override
    protected final void initAttributes(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.initAttributes(context, inflater, attrs);

        inflater.inflate(R.layout.view_expandable_ubb, this);
        ViewInjector.injectViews(this, this);

        expandButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The InputTagUtil caches are cleared before every expand, as the fold handler
                // also does.
                InputTagUtil.clearAllCaches();
                ubbContent.setVisibility(View.VISIBLE);
                ubbContent.setUbbContent(null);
                ubbContent.setForbidTouch(false);
                expandButton.setVisibility(View.GONE);
                foldButton.setVisibility(View.VISIBLE);
            }
        });

        // Initial state: the content and the fold button are hidden, so only the expand button
        // shows.
        ubbContent.setVisibility(GONE);
        foldButton.setVisibility(GONE);
        foldButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                InputTagUtil.clearAllCaches();
                ubbContent.setVisibility(View.GONE);
                ubbContent.setForbidTouch(true);
                expandButton.setVisibility(View.VISIBLE);
                foldButton.setVisibility(View.GONE);
                // The listener is optional; folding works the same without one.
                if (collapseListener != null) {
                    collapseListener.onCollapsed();
                }
            }
        });
    }

    public final void setScrollView(ScrollView scrollView) {
        ubbContent.bindScrollView(scrollView, true);
    }

    public final void setContent(String ubb) {
        ubbContent.setUbbContent(ubb);
    }

    public final void setLabelText(String label) {
        // A blank label leaves the current label text unchanged.
        if (StringUtils.isNotBlank(label)) {
            labelView.setText(label);
        }
    }

    public final void expand() {
        // performClick runs the expand listener, so calling expand() has the same effects as a
        // tap, even when the panel is already expanded.
        expandButton.performClick();
    }

    @Override
    public final void applyTheme() {
        super.applyTheme();

        ubbContent.setUbbContent(null);
        getThemePlugin().applyTextColor(labelView, R.color.text_solution_section_label);
        getThemePlugin().applyTextColor(expandButton, R.color.text_emph)
                .applyRightDrawable(expandButton, R.drawable.selector_icon_arrow_down);
        getThemePlugin().applyTextColor(foldButton, R.color.text_emph)
                .applyRightDrawable(foldButton, R.drawable.selector_icon_arrow_up);
    }

    @Override
    public final void onSelected(int position) {
        // The selection position goes straight to the content view.
        ubbContent.onSelected(position);
    }

}
