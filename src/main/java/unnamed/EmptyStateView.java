/*
 * Frame layout showing an empty-state icon and tip text. initAttributes inflates its layout and
 * keeps the four child views found there, applyTheme recolors the icon and both tips through the
 * theme plugin, and showTip swaps the text-only tip for the icon-and-tip container.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallenix.android.common.ui.container.FbFrameLayout;

public final class EmptyStateView extends FbFrameLayout
{

    public EmptyStateView(Context context)
    {
        super(context);
    }

    /**
     * Needs initAttributes to have run first, else the fields are null. Visibility 0 is
     * View.VISIBLE and 8 is View.GONE.
     */
    public final void showTip(CharSequence charSequence)
    {
        tipText.setText(charSequence);
        container.setVisibility(0);
        tipOnlyText.setVisibility(8);
    }

    @Override
    protected final void initAttributes(Context context, LayoutInflater layoutInflater, AttributeSet attributeset)
    {
        // Attaching to this view is what lets the findViewById calls below find the inflated
        // children.
        layoutInflater.inflate(LayoutIds2.view_empty, this, true);
        container = (ViewGroup)findViewById(ViewIds3.container_empty);
        emptyImage = (ImageView)findViewById(ViewIds3.image_empty);
        tipText = (TextView)findViewById(ViewIds3.text_empty_tip);
        tipOnlyText = (TextView)findViewById(ViewIds3.text_empty_tip_only);
    }

    @Override
    public final void applyTheme()
    {
        getThemePlugin().applyImageResource(emptyImage, DrawableRes3.icon_empty);
        getThemePlugin().applyTextColor(tipText, ColorRes3.text_hint);
        getThemePlugin().applyTextColor(tipOnlyText, ColorRes3.text_hint);
    }

    private ImageView emptyImage;
    private ViewGroup container;
    private TextView tipText;
    private TextView tipOnlyText;
}
