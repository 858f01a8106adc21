/*
 * Footer row for the load-more list: a progress bar and a message text, where the progress bar's
 * visibility is the only loading state. Instances must come from create(), because the
 * constructors leave both child references null and setLoading and isLoading use them. Text color
 * theming needs the message view, so it only has effect on applyTheme calls made after create().
 */
package com.vallenix.android.common.ui.loadmore;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.vallenix.android.common.ui.container.FbLinearLayout;

import unnamed.ColorRes2;
import unnamed.IdRes;
import unnamed.LayoutRes;
import unnamed.StringRes;

public class LoadMoreView extends FbLinearLayout
{
    private TextView messageView;
    private ProgressBar progressBar;

    public LoadMoreView(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    public LoadMoreView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public LoadMoreView(Context context)
    {
        super(context);
    }

    /**
     * Visible progress with "loading" text, or hidden progress with "load more" text; isLoading
     * reads the state back from the visibility.
     */
    public void setLoading(boolean loading)
    {
        if (loading)
        {
            progressBar.setVisibility(LinearLayout.VISIBLE);
            messageView.setText(StringRes.loading);
        }
        else
        {
            progressBar.setVisibility(LinearLayout.GONE);
            messageView.setText(StringRes.load_more);
        }
    }

    public final boolean isLoading()
    {
        return progressBar.getVisibility() == LinearLayout.VISIBLE;
    }

    @Override
    final public void applyTheme()
    {
        super.applyTheme();
        // During inflation the constructor calls applyTheme before create() assigns messageView,
        // so that call skips the color, and create() does not call applyTheme again.
        if (messageView != null)
        {
            getThemePlugin().applyTextColor(messageView, ColorRes2.text_content);
        }
    }

    public static LoadMoreView create(LayoutInflater inflater)
    {
        // The layout's root must be a LoadMoreView or the cast fails; inflating with no parent
        // leaves the list to supply footer LayoutParams when it is added.
        LoadMoreView view = (LoadMoreView) inflater.inflate(LayoutRes.view_load_more_footer, null);
        view.progressBar = (ProgressBar) view.findViewById(IdRes.loadmore_progress);
        view.messageView = (TextView) view.findViewById(IdRes.loadmore_message);

        return view;
    }
}
