/*
 * Guide screen that fills a pager with pages from createPages and, when there is more than one
 * page, shows an indicator kept in step with the selected page. All subclasses share the
 * activity_guide layout.
 */
package com.vallenix.android.gaozhong.activity.guide;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.vallenix.android.common.ui.FbViewPager;
import com.vallenix.android.gaozhong.activity.base.CourseOrSubjectActivity;
import com.vallenix.android.gaozhong.ui.GuidePageIndicator;
import com.gaokao.shensoiagpwioqetwt.R;

import unnamed.GuidePagerAdapter;
import unnamed.PageBase;
import unnamed.ViewInject;

public abstract class BaseGuideActivity extends CourseOrSubjectActivity {
	@ViewInject(id = R.id.pager) private FbViewPager pager;
	@ViewInject(id = R.id.page_indicator) GuidePageIndicator pageIndicator;
	private PageBase[] pages;

	public static PageBase[] getPages(final BaseGuideActivity instance) {
		// Returns the array built in onCreate, or null before that runs.
		return instance.pages;
	}

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		pages = createPages();
		// Zero or one page hides the indicator; with three pages it shows a count of three,
		// starting at the first page.
		if (pages.length <= 1) {
			pageIndicator.setVisibility(View.GONE);
		} else {
			pageIndicator.setVisibility(View.VISIBLE);
			pageIndicator.setPageCount(pages.length);
			pageIndicator.setCurrentPage(0);
			pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public final void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {}

				@Override
				public final void onPageSelected(final int position) {
					pageIndicator.setCurrentPage(position);
				}

				@Override
				public final void onPageScrollStateChanged(final int state) {}
			});
		}
		// The adapter is set after pages is assigned, so the array is ready when the adapter is
		// built.
		pager.setAdapter(new GuidePagerAdapter(this));
	}

	@Override
	protected final int getLayoutId() {
		return R.layout.activity_guide;
	}

	protected abstract PageBase[] createPages();
}
