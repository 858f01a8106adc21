/*
 * A progress panel that inflates its layout into itself, finds the message text and the inner
 * container, and gives the container a background and a minimum size. setMessage then fills in the
 * message line or hides it.
 */
package com.vallenix.android.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vallenix.android.common.ui.container.FbRelativeLayout;

import unnamed.DimenUtils;
import unnamed.DrawableRes;
import unnamed.LayoutIds;
import unnamed.StringUtils;
import unnamed.ViewIds2;

public class ProgressView extends FbRelativeLayout {

    private TextView messageView;
    private ViewGroup container;
    /**
     * A minimum container size of 120 by 80 dp, converted to pixels once when the class loads and
     * shared by every instance.
     */
    private static final int minWidth = DimenUtils.dipToPx(120.0F);
    private static final int minHeight = DimenUtils.dipToPx(80.0F);

    public ProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ProgressView(Context context) {
        super(context);
    }

    @Override
    protected final void initAttributes(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.initAttributes(context, inflater, attrs);
        inflater.inflate(LayoutIds.view_progress, this);

        messageView = (TextView) findViewById(ViewIds2.progress_msg);
        container = (ViewGroup) findViewById(ViewIds2.progress_container);

        container.setBackgroundResource(DrawableRes.shape_progress_view_bg);

        container.setMinimumWidth(minWidth);
        container.setMinimumHeight(minHeight);
    }

    public void setMessage(String msg) {
        // An empty message, as StringUtils judges it, hides the text view entirely. A non-empty
        // one makes the view visible again before setting the text.
        if (StringUtils.isEmpty(msg)) {
            messageView.setVisibility(View.GONE);
        } else {
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(msg);
        }
    }

    /**
     * Takes a string resource ID and sets the text without changing visibility, so a view hidden
     * by an empty string stays hidden.
     */
    public void setMessage(int msg) {
        messageView.setText(msg);
    }

    @Override
    public final void applyTheme() {
        super.applyTheme();
    }
}
