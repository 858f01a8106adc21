/*
 * Builds an answer card from an adapter as a vertical stack of horizontal rows of fixed-size
 * buttons. setAdapter removes all children and rebuilds the grid. Each cell is sized from a button
 * drawable's intrinsic width plus half of a comment-badge drawable, and the line width left after
 * padding and buttons becomes the gap between columns. The padding setters only affect rows built
 * by a later setAdapter call.
 */
package com.vallenix.android.gaozhong.ui.question;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.gaokao.shensoiagpwioqetwt.R;

import unnamed.AnswerCardAdapter2;
import unnamed.CacheHelper;
import unnamed.Dimens2;
import unnamed.DimenUtils;
import unnamed.Logger2;

public class AnswerCard extends FbLinearLayout
{
    private static final int defaultPaddingHorizontal = DimenUtils.dipToPx(10.0F);
    private static final int defaultPaddingVertical = DimenUtils.dipToPx(2.0F);

    private AnswerCardAdapter2 adapter;
    private int paddingHorizontal = defaultPaddingHorizontal;
    private int paddingVertical = defaultPaddingVertical;

    public AnswerCard(Context context)
    {
        super(context);
    }

    public AnswerCard(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public AnswerCard(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    protected final void initAttributes(Context context, LayoutInflater inflater, AttributeSet attrs)
    {
        super.initAttributes(context, inflater, attrs);
        setOrientation(VERTICAL);
    }

    public void setPaddingHorizontal(int paddingHorizontal)
    {
        this.paddingHorizontal = paddingHorizontal;
    }

    public void setPaddingVertical(int paddingVertical)
    {
        this.paddingVertical = paddingVertical;
    }

    public void setAdapter(final AnswerCardAdapter2 adapter)
    {
        this.adapter = adapter;
        removeAllViews();

        final int columnCount = adapter.getColumnCount();
        // Ceiling division: 23 items in 5 columns gives (23 + 4) / 5 = 5 rows, the last holding 3
        // items.
        final int rowCount = (adapter.getCount() + columnCount - 1) / columnCount;

        // Rows get zero right padding; horizontal padding is applied on the left only.
        final int selectedItempandingHorizontal = 0;
        final int size = adapter.getCount();
        int index = 0;
        CacheHelper.getInstance();
        // The line width comes from the shared cache, not from this view's measured width, so it
        // is available before layout.
        int width = CacheHelper.getLineWidth();
        int singe = getResources().getDrawable(R.drawable.answer_btn_right).getIntrinsicWidth();
        int comment_corner = getResources().getDrawable(R.drawable.icon_has_new_comment).getIntrinsicWidth();
        // The gap between adjacent columns is the line width, minus both paddings and all button
        // widths, split over columnCount - 1 gaps. For width 1000, padding 20, button 100 and 5
        // columns: (1000 - 40 - 500) / 4 = 115.
        int margin = (width - paddingHorizontal * 2 - singe * columnCount) / (columnCount - 1);
        // A zero line width is only logged with the derived values; the grid is still built.
        if (width == 0)
        {
        	Logger2.logError(this, "lineWidth: " + width + " single: " + singe + " margin: " + margin);
        }
        for (int i = 0; i < rowCount; i++)
        {
            LinearLayout linearLayout = new LinearLayout(getContext());
            linearLayout.setOrientation(LinearLayout.HORIZONTAL);
            linearLayout.setPadding(paddingHorizontal, paddingVertical,
                    selectedItempandingHorizontal, paddingVertical);
            for (int j = 0; j < columnCount; ++j)
            {
                // Stops filling the last row once every item has been placed.
                if (index >= size)
                {
                    break;
                }
                // No recycled view is passed, so the adapter creates every cell fresh.
                View convertView = adapter.getView(index, null, linearLayout);
                LinearLayout.LayoutParams param = 
                		new LinearLayout.LayoutParams(singe + comment_corner/2, singe);
                // The index counts across rows, and each row starts at a multiple of columnCount,
                // so this skips only the last cell in a row. The other cells subtract the half
                // badge they were widened by, which keeps the visible gap at margin.
                if ((index + 1) % columnCount != 0)
                {
                	param.setMargins(0, 0, margin - comment_corner /2, 0);
                }
                linearLayout.addView(convertView, param);
                index++;
            }
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Only rows after the first get the row spacing above them.
            if (i > 0)
            {
                lp.topMargin = Dimens2.rowSpacing;
            }
            addView(linearLayout, lp);
        }
    }

}
