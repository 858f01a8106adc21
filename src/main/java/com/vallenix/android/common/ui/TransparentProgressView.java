/*
 * A progress overlay that inflates its own layout into itself and keeps a reference to the message
 * text view. It clears this layout's background so only the inflated content shows.
 */
package com.vallenix.android.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.vallenix.android.common.ui.container.FbRelativeLayout;

import unnamed.LayoutIds;
import unnamed.ViewIds2;

public class TransparentProgressView extends FbRelativeLayout {

    private TextView messageView;

    public TransparentProgressView(Context context, AttributeSet attrs,
                                   int defStyle) {
        super(context, attrs, defStyle);
    }

    public TransparentProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TransparentProgressView(Context context) {
        super(context);
    }

    @Override
    protected final void initAttributes(Context context, LayoutInflater inflater,
                                        AttributeSet attrs) {
        super.initAttributes(context, inflater, attrs);
        inflater.inflate(LayoutIds.view_transparent_progress, this);
        messageView = (TextView)
                findViewById(ViewIds2.progress_msg);
		// Resource ID 0 removes whatever background this layout already had, leaving it
		// see-through behind the inflated content.
		setBackgroundResource(0);
    }

    /**
     * Any string, empty or not, is set as the text as given, and the view is never hidden.
     */
    public void setMessage(String msg) {
        messageView.setText(msg);
    }

    public void setMessage(int msg) {
        messageView.setText(msg);
    }
}
