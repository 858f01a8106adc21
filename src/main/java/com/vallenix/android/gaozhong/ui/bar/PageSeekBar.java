/*
 * Page slider built from a progress strip, a thumb image and a page-number label. setPageCount
 * derives the width per page and the left offset from the measured strip, then places the thumb.
 * Touches map the x coordinate to a page and move the thumb and label through setCurrentPage, and
 * the page reaches the listener only when the finger lifts. onMeasure caches the widths all
 * position maths uses, so setPageCount gives correct positions only after a measure pass.
 */
package com.vallenix.android.gaozhong.ui.bar;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vallenix.android.common.ui.container.FbRelativeLayout;
import com.gaokao.shensoiagpwioqetwt.R;

import unnamed.ValueListener;

public class PageSeekBar extends FbRelativeLayout
{
    private PageSeekProgress progressBar;
    private ImageView thumbView;
    private TextView pageTextView;
    /**
     * Width used to centre the thumb; it is recomputed only when needCalWidth is true, so moves
     * between setPageCount calls reuse it.
     */
    private int thumbWidth;

    private int totalWidth;
    private int progressWidth;
    private int pageTextWidth;
    /**
     * Extra pixels added on each side of one page's width when sizing the thumb.
     */
    private final int thumbPaddingLeft = 8;
    private final int thumbPaddingRight = 8;

    /**
     * Strip width divided by the page count, in pixels; page n's centre lies at leftOffset + (n +
     * 0.5) * pageUnitWidth.
     */
    private float pageUnitWidth;
    /**
     * The strip's left margin, taken as the x where page 0 starts; touch clamping assumes the same
     * margin on the right.
     */
    private int leftOffset;
    private ValueListener pageChangeListener;

    /**
     * -1 means no page is shown yet and forces the next setCurrentPage call to redraw.
     */
    private int currentPage = -1;

    public PageSeekBar(final Context context)
    {
        super(context);
    }

    public PageSeekBar(final Context context, final AttributeSet attrs)
    {
        super(context, attrs);
    }

    public PageSeekBar(final Context context, final AttributeSet attrs, final int defStyle)
    {
        super(context, attrs, defStyle);
    }

    @Override
    protected final void initAttributes(final Context context, final LayoutInflater inflater,
            final AttributeSet attrs)
    {
        super.initAttributes(context, inflater, attrs);
        inflater.inflate(R.layout.view_page_seekbar, this, true);
        this.progressBar = (PageSeekProgress) findViewById(R.id.progress_bar);
        this.thumbView = (ImageView) findViewById(R.id.image_thumb);
        this.pageTextView = (TextView) findViewById(R.id.text_page);
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event)
    {
        int action = event.getAction();
        boolean processed = false;

        // Every event except cancel, including down and move, updates the shown page; a cancel
        // returns false and leaves the page as it was.
        if (action != MotionEvent.ACTION_CANCEL)
        {
            float currentX = event.getX();
            // Clamping keeps x on the strip, so the computed page stays between 0 and the progress
            // maximum.
            if (currentX < leftOffset)
            {
                currentX = leftOffset;
            }
            else if (currentX > totalWidth - leftOffset)
            {
                currentX = totalWidth - leftOffset;
            }

            // Worked example: leftOffset 20, progressWidth 400 and max 9 (10 pages) with a touch
            // at x 220 give 200 / 400 * 9 = 4.5, which Math.round turns into page 5. This local
            // shadows the field.
            final int currentPage = Math
                    .round((currentX - leftOffset) / progressWidth * progressBar.getMax());

            this.setCurrentPage(currentPage, false);

            // Only lifting the finger reports the page, so dragging moves the thumb without
            // notifying the listener.
            if (action == MotionEvent.ACTION_UP && pageChangeListener != null)
            {
                pageChangeListener.onSelected(currentPage);
            }

            processed = true;
        }

        return processed;
    }

    public void setOnPageChangeListener(final ValueListener listener)
    {
        this.pageChangeListener = listener;
    }

    public final void setPageCount(final int page, final int pageCount)
    {
        // Uses progressWidth cached by onMeasure; if no measure has happened yet it is 0, and
        // every position collapses onto leftOffset.
        pageUnitWidth = (float) progressWidth / pageCount;
        leftOffset = ((RelativeLayout.LayoutParams) progressBar.getLayoutParams()).leftMargin;
        // Max is the last page index, so 10 pages give 9, which the touch mapping multiplies by.
        progressBar.setMax(pageCount - 1);
        // Resetting to -1 makes the call below redraw even when page equals the old one, so the
        // thumb is resized for the new unit width.
        currentPage = -1;
        setCurrentPage(page, true);
    }

    private void setCurrentPage(final int page, final boolean needCalWidth)
    {
        // Returning early skips the layout work when the page is unchanged, as touch moves call
        // this on every event.
        if (this.currentPage == page)
        {
            return;
        }
        this.currentPage = page;
        progressBar.setProgress(page);
        final float xPosition = leftOffset + (page + 0.5f) * pageUnitWidth;

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) thumbView
                .getLayoutParams();
        if (needCalWidth)
        {
            // The thumb is one page wide plus 8 px on each side, so a unit width of 40 gives 56;
            // if the drawable's intrinsic width is not smaller, the layout width is left alone and
            // thumbWidth takes the intrinsic width instead.
            final float maxWidth = pageUnitWidth + thumbPaddingLeft + thumbPaddingRight;
            thumbWidth = Math.round(maxWidth);
            if (thumbWidth > thumbView.getDrawable().getIntrinsicWidth())
            {
                params.width = thumbWidth;
            }
            else
            {
                thumbWidth = thumbView.getDrawable().getIntrinsicWidth();
            }
        }

        // thumbWidth / 2 is integer division, so an odd width is centred half a pixel to the left.
        params.leftMargin = Math.round(xPosition - thumbWidth / 2);
        thumbView.setLayoutParams(params);

        params = (RelativeLayout.LayoutParams) pageTextView.getLayoutParams();
        // The label is centred over the page using its width from the last measure, which was
        // taken before the new text is set below.
        params.leftMargin = Math.round(xPosition - pageTextWidth / 2);
        pageTextView.setLayoutParams(params);

        final String text = String.valueOf(page + 1);
        pageTextView.setText(text);

        // Page numbers of up to three digits are shown at 14 dip, and from 1000 on at 12 dip.
        if (text.length() <= 3)
        {
            pageTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        }
        else
        {
            pageTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        }
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec)
    {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Cached here for onTouchEvent, setPageCount and setCurrentPage, none of which measure on
        // their own.
        totalWidth = getMeasuredWidth();
        progressWidth = progressBar.getMeasuredWidth();
        pageTextWidth = pageTextView.getMeasuredWidth();
    }

    @Override
    public final void applyTheme()
    {
        super.applyTheme();
        // The strip is themed through its own applyTheme, as it is a separate themable view.
        progressBar.applyTheme();
        getThemePlugin().applyImageResource(thumbView, R.drawable.icon_page_seekbar_thumb);

        getThemePlugin().applyTextColor(pageTextView, R.color.text_page_seek_dialog)
                .applyBackground(pageTextView, R.drawable.bg_page_seekbar_page);
    }
}
