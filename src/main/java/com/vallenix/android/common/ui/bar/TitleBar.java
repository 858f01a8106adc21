/*
 * A navigation bar set up by a mode, a drawable and a text for each of its three slots: left,
 * right and title. parseAttributes reads these from XML, lets subclasses override them in
 * setDefaults, fills in missing modes and picks the layout from the mode combination.
 * setupListeners then writes the texts and adds click handlers that forward to an optional
 * CheckableListener delegate, and applyTheme tints each slot. The getters and setters cast each
 * slot to CheckedTextView, so the chosen layout must supply that type.
 */
package com.vallenix.android.common.ui.bar;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckedTextView;

import unnamed.CheckableListener;
import unnamed.ColorRes;
import unnamed.LayoutRes;
import unnamed.StyleableRes;

public class TitleBar extends NavigationBar {
    private static final int defaultLayoutId = LayoutRes.view_title_bar;

    /**
     * The code compares these against "drawable", "text" and "toggle". After parseAttributes, none
     * of them is null.
     */
    protected String leftMode, rightMode, titleMode;
    protected int leftDrawableId, rightDrawableId, titleDrawableId;
    protected String leftText, rightText, titleText;
    /**
     * Receives reset on left clicks, the right view on right clicks and the checked state on title
     * toggles. It may stay null, in which case clicks do only their view-level work.
     */
    public CheckableListener delegate;

    /**
     * Zero until parseAttributes chooses a layout. The final fallback there always leaves it
     * nonzero.
     */
    private int layoutId;

    public TitleBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TitleBar(Context context) {
        super(context);
    }

    @Override
    protected final void parseAttributes(AttributeSet attrs) {
        super.parseAttributes(attrs);
        TypedArray ta =
                getContext().obtainStyledAttributes(attrs,
                        StyleableRes.NavigationBar, 0, 0);
        leftMode = ta.getString(StyleableRes.NavigationBar_leftMode);
        rightMode = ta.getString(StyleableRes.NavigationBar_rightMode);
        titleMode = ta.getString(StyleableRes.NavigationBar_titleMode);
        leftDrawableId = ta.getResourceId(StyleableRes.NavigationBar_leftDrawable, 0);
        rightDrawableId = ta.getResourceId(StyleableRes.NavigationBar_rightDrawable, 0);
        titleDrawableId = ta.getResourceId(StyleableRes.NavigationBar_titleDrawable, 0);

        leftText = ta.getString(StyleableRes.NavigationBar_leftText);
        rightText = ta.getString(StyleableRes.NavigationBar_rightText);
        titleText = ta.getString(StyleableRes.NavigationBar_titleText);

        ta.recycle();
        // setDefaults runs after the XML values are read, so any value a subclass sets there
        // overrides the attributes. It also runs before the null checks, so a subclass can supply
        // a mode that the XML left out.
        setDefaults();

        if (leftMode == null)
            leftMode = "drawable";
        if (rightMode == null)
            rightMode = "drawable";
        if (titleMode == null)
            titleMode = "text";

        // Left drawable, right text and title text gives the right-text layout, and a toggle title
        // with the same sides gives the toggle right-text layout. Left text, right text and title
        // text gives the left-and-right-text layout. Every other combination, such as all defaults
        // or a toggle title with a drawable right, falls back to the default layout.
        if ("drawable".equals(leftMode)) {
            if ("text".equals(rightMode)) {
                if ("text".equals(titleMode)) {
                    layoutId = LayoutRes.view_title_bar_right_text;
                } else if ("toggle".equals(titleMode)) {
                    layoutId = LayoutRes.view_toggle_bar_right_text;
                }
            }
        }
        else if ("text".equals(rightMode)) {  // left not drawable, right:text
            if ("text".equals(titleMode)) {
                layoutId = LayoutRes.view_title_bar_left_right_text;
            }
        }
        if (layoutId == 0)
            layoutId = defaultLayoutId;
    }

    protected void setDefaults() {
    }

    @Override
    protected void setupListeners() {
        if (leftView != null) {
            // leftMode cannot be null here because parseAttributes filled it in.
            if (leftMode.equals("text")) {
                ((CheckedTextView)leftView).setText(leftText);
            }
            // This listener only resets the delegate. Subclasses that call super first and then
            // set their own listener replace it.
            leftView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (delegate != null)
                        delegate.reset();
                }
            });
        }
        if (rightView != null) {
            if (rightMode.equals("text")) {
                ((CheckedTextView)rightView).setText(rightText);
            }
            rightView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (delegate != null) {
                        // The delegate receives the right view itself, cast to CheckedTextView.
                        delegate.bindCheckedView(getRightView());
                    }
                }
            });
        }
        if (titleView != null) {
            // A toggle title flips its own checked state on each click and reports the new state
            // to the delegate. Any other mode just shows titleText.
            if (titleMode.equals("toggle")) {
                titleView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getTitleView().toggle();
                        if (delegate != null) {
                            delegate.setSelectedState(getTitleView().isChecked());
                        }
                    }
                });
            } else {
                setTitle(titleText);
            }
        }
    }

    public final CheckedTextView getLeftView() {
        return (CheckedTextView)leftView;
    }

    public final CheckedTextView getRightView() {
        return (CheckedTextView)rightView;
    }

    public final CheckedTextView getTitleView() {
        return (CheckedTextView)titleView;
    }

    @Override
    protected int getLayoutId() {
        return layoutId;
    }

    /**
     * Stores the ID so later applyTheme calls re-apply it, then applies it at once.
     */
    public void setLeftDrawableId(int drawableId) {
        leftDrawableId = drawableId;
        getThemePlugin().applyBackground(leftView, drawableId);
    }

    public void setLeftText(CharSequence text) {
        ((CheckedTextView)leftView).setText(text);
    }

    public void setLeftVisibility(int visibility) {
        ((CheckedTextView)leftView).setVisibility(visibility);
    }

    /**
     * Stores the ID so later applyTheme calls re-apply it, then applies it at once.
     */
    public void setRightDrawableId(int drawableId) {
        rightDrawableId = drawableId;
        getThemePlugin().applyBackground(rightView, drawableId);
    }

    public void setRightText(CharSequence text) {
        ((CheckedTextView) rightView).setText(text);
    }

    public void setRightVisibility(int visibility) {
        ((CheckedTextView) rightView).setVisibility(visibility);
    }

    public void setRightEnabled(boolean enabled) {
        ((CheckedTextView)rightView).setEnabled(enabled);
    }

    public void setTitleDrawableId(int drawableId) {
        titleDrawableId = drawableId;
        getThemePlugin().applyBackgroundVariant(titleView, drawableId);
    }

    public void setTitleChecked(boolean checked) {
        ((CheckedTextView) titleView).setChecked(checked);
    }

    public final boolean isTitleChecked() {
        return ((CheckedTextView)titleView).isChecked();
    }

    public void setTitle(CharSequence text) {
        ((CheckedTextView) titleView).setText(text);
    }

    public void setTitle(int resId) {
        ((CheckedTextView) titleView).setText(resId);
    }

    public void setDelegate(CheckableListener delegate) {
        this.delegate = delegate;
    }

    @Override
    public final void applyTheme() {
        super.applyTheme();
        // In each slot a drawable ID takes priority, and text colouring applies only when no
        // drawable is set and the slot is in text mode. For example, BackBar's left slot has a
        // drawable ID, so its back icon is reapplied and no text colour is set.
        if (leftView != null) {
            if (leftDrawableId != 0) {
                getThemePlugin().applyBackground(leftView, leftDrawableId);
            } else if (leftMode.equals("text")) {
                getThemePlugin().applyTextColor((CheckedTextView)leftView, ColorRes.selector_text_bar);
            }
        }
        if (rightView != null) {
            if (rightDrawableId != 0) {
                getThemePlugin().applyBackground(rightView, rightDrawableId);
            } else if (rightMode.equals("text")) {
                getThemePlugin().applyTextColor((CheckedTextView)rightView, ColorRes.selector_text_bar);
            }
        }
        if (titleView != null) {
            if (titleDrawableId != 0) {
                getThemePlugin().applyBackground(titleView, titleDrawableId);
            } else if (titleMode.equals("text")) {
                getThemePlugin().applyTextColor((CheckedTextView)titleView, ColorRes.text_bar);
            }
        }
    }
}
