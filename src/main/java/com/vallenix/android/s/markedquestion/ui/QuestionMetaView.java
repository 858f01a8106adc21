/*
 * Shows a labeled section whose content is a row of metadata tags; the base class asks for the
 * content view, and bindContent fills it with the given tags.
 */
package com.vallenix.android.s.markedquestion.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.vallenix.android.gaozhong.ui.LabeledSectionView;

import unnamed.MetaTagAdapter;

public class QuestionMetaView extends LabeledSectionView {
    public QuestionMetaView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public QuestionMetaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QuestionMetaView(Context context) {
        super(context);
    }

    @Override
    protected final View createContentView() {
        return new MetaTagAdapter(getContext());
    }

    @Override
    protected final void bindContent(View view, Object arg) {
        // The argument must be a String array; contentView is cast to MetaTagAdapter, the type
        // that createContentView returns, so any other argument type fails on the cast.
        String[] tags = (String[]) arg;
        ((MetaTagAdapter) contentView).setItems(tags);
    }
}
