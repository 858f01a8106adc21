/*
 * Lists NpsAdapter item views in a container, giving the view at index i the score 10 - i, and
 * reports the score of whichever item is checked.
 */
package com.vallenix.android.s.ui.misc;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.vallenix.android.common.ui.container.FbRelativeLayout;
import com.gaokao.app.R;

import unnamed.NpsAdapter;
import unnamed.NpsItemView;
import unnamed.ViewInject;
import unnamed.ViewInjector;

public class NpsView extends FbRelativeLayout {

    @ViewInject(id = R.id.container_items)
    private ViewGroup container;

    public NpsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public NpsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NpsView(Context context) {
        super(context);
    }

    @Override
    protected final void initAttributes(Context context, LayoutInflater inflater,
            AttributeSet attrs) {
        super.initAttributes(context, inflater, attrs);
        inflater.inflate(R.layout.misc_view_nps, this);
        ViewInjector.injectViews(this, this);

        // Clears the inflated container so only the generated items remain.
        container.removeAllViews();
        NpsAdapter adapter = new NpsAdapter(this, (byte) 0);
        for (int i = 0; i < adapter.getCount(); i++) {
            NpsItemView itemView = (NpsItemView) adapter.getView(i, null, this);
            itemView.setScore(10 - i);
            // Index 0 (score 10) and index 10 (score 0) get end labels; the others get no
            // description.
            if (i == 0) {
                itemView.setDesc("非常愿意");
            } else if (i == 10) {
                itemView.setDesc("非常不愿意");
                // The row at index 10 hides its divider.
                itemView.sectionDivider.setVisibility(View.INVISIBLE);
            } else {
                itemView.setDesc(null);
            }
            container.addView(itemView);
        }
    }

    // Items are listed from score 10 down to 0
    public int getScore() {
        for (int i = 0; i < container.getChildCount(); i++) {
            NpsItemView view = (NpsItemView) container.getChildAt(i);
            if (view.isChecked()) {
                return 10 - i;
            }
        }
        // -1 means no item is checked.
        return -1;
    }

    public static ViewGroup getContainer(NpsView view) {
        return view.container;
    }

}
