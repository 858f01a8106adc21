/*
 * Builds one row of a capacity tree: a title, a toggle dot, old and new capacity bars, and an
 * arrow, set between top and bottom connector lines. The constructor body uses the injected fields
 * right after super(context), so the inflation and injection in initAttributes must already have
 * run by then. A "dialog" style, matched without regard to case, gets a 15 dp title, small bar
 * spacing, extra vertical padding and its own colours. Any other style uses the tree colours.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.s.ui.report.CapacityProgress;
import com.gaokao.shensoiagpwioqetwt.R;

public final class CapacityListItemView extends FbLinearLayout {
    @ViewId(R.id.text_title) public TextView titleView;
    @ViewId(R.id.image_toggle) public ImageView toggleImage;
    @ViewId(R.id.capacity_old) public CapacityProgress oldCapacityView;
    @ViewId(R.id.capacity_new) public CapacityProgress newCapacityView;
    @ViewId(R.id.image_arrow) public ImageView arrowImage;

    @ViewId(R.id.line_top) public View topLine;
    @ViewId(R.id.line_bottom) public View bottomLine;

    @ViewId(R.id.capacity_layout) private LinearLayout capacityLayout;

    private String style;

    public CapacityListItemView(Context context, String style) {
        super(context);
        this.style = "footer"; // default style to apply
        this.style = style;

        // The theme is applied here, after style has been assigned, so that the dialog colours are
        // the ones chosen.
        if ("dialog".equalsIgnoreCase(this.style)) {
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            oldCapacityView.setSpacing(Dimens2.marginSmall);
            newCapacityView.setSpacing(Dimens2.marginSmall);
            capacityLayout.setPadding(0, Dimens2.marginNormal, 0, Dimens2.marginBig);
            applyTheme();
        }
    }

    @Override
    protected final void initAttributes(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.initAttributes(context, inflater, attrs);
        setOrientation(HORIZONTAL);
        inflater.inflate(R.layout.view_capacity_list_item, this);
        // Injection must follow inflate, because the @ViewId fields refer to views inside the
        // inflated layout.
        ViewInjector.injectViews(this, this);
    }

    @Override
    public final void applyTheme() {
        super.applyTheme();
        if ("dialog".equalsIgnoreCase(style)) {
            getThemePlugin().applyTextColor(titleView, R.color.text_013);
            getThemePlugin().applyBackground(topLine, R.color.bg_023);
            getThemePlugin().applyBackground(bottomLine, R.color.bg_023);
        } else {
            getThemePlugin().applyTextColor(titleView, R.color.text_keypoint_tree_title);
            getThemePlugin().applyBackground(topLine, R.color.line_capacity_tree_indicator);
            getThemePlugin().applyBackground(bottomLine, R.color.line_capacity_tree_indicator);
        }
        // The arrow and dot drawables are the same in both styles.
        getThemePlugin().applyImageResource(arrowImage, R.drawable.level_capacity_item_arrow);
        getThemePlugin().applyImageResource(toggleImage, R.drawable.level_capacity_item_dot);
    }
}
