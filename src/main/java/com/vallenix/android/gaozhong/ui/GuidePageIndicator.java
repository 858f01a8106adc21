/*
 * A row of page dots, one ImageView per page, in which the selected state marks the current page.
 * setPageCount builds the dots with a themed selector drawable, and setCurrentPage flips the
 * selected flags.
 */
package com.vallenix.android.gaozhong.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.gaokao.shensoiagpwioqetwt.R;

import unnamed.DimenUtils;

public class GuidePageIndicator extends FbLinearLayout {
	/**
	 * A 15dp gap between dots, applied as a right margin on every dot except the last, so the row
	 * has no trailing gap.
	 */
	private static final int itemMargin = DimenUtils.dpToPx(15.0F);

	public GuidePageIndicator(Context context) {
		super(context);
	}

	public GuidePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GuidePageIndicator(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public final void setPageCount(int pageCount) {
		// Adds pageCount dots after any children already present; existing dots are not removed
		// first.
		for (int i = 0; i < pageCount; i++) {
			ImageView iv = new ImageView(getContext());
			getThemePlugin().setImageResource(iv, R.drawable.selector_guide_page_indicator);
			LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			if (i < pageCount - 1) {
				lp.setMargins(0, 0, itemMargin, 0);
			}
			addView(iv, lp);
		}
	}

	public final void setCurrentPage(int pageIndex) {
		// Marks only the child at pageIndex as selected; an index outside the range leaves every
		// dot unselected.
		for (int i = 0; i < getChildCount(); i++) {
			getChildAt(i).setSelected(i == pageIndex);
		}
	}
}
