/*
 * Shows a paged, auto-advancing banner carousel with one indicator dot per banner. setBanners
 * copies the list, installs a new BannerPagerAdapter, builds the dots and queues the first advance
 * three seconds out. autoScrollTask moves one page forward, and the page listener queues it again
 * each time scrolling settles, so auto-scroll runs as a loop driven by scroll state. Attach and
 * detach restart and stop the queued task, and a single banner gets neither dots nor auto-scroll.
 */
package com.vallenix.android.s.ui.practice;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.vallenix.android.common.ui.FbViewPager;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.s.data.practice.Banner;
import com.gaokao.shensoiagpwioqetwt.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.ApiUrls;
import unnamed.BannerPagerAdapter;
import unnamed.ViewInject;
import unnamed.ViewInjector;
import unnamed.CacheHelper;

public class BannerView extends FbLinearLayout {

    @ViewInject(id = R.id.view_pager)
    FbViewPager viewPager;
    @ViewInject(id = R.id.indicator_container)
    LinearLayout indicatorContainer;

    public BannerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BannerView(Context context) {
        super(context);
    }

    @Override
    protected final void initAttributes(Context context, LayoutInflater inflater, AttributeSet attrs) {
        inflater.inflate(R.layout.practice_view_banner, this, true);
        ViewInjector.injectViews(this, this);
    }

    private List<Banner> banners;

    /**
     * Returns the stored working list, which is null before setBanners and holds each banner twice
     * when two were set.
     */
    public static List getBanners(BannerView view) {
        return view.banners;
    }

    public final void setBanners(List<Banner> banners) {
        // banners must be non-null. Its items are copied, so later changes to the caller's list do
        // not reach the view.
        this.banners = new ArrayList<Banner>();
        this.banners.addAll(banners);

        // Cancels an advance queued for the previous list before any early return.
        handler.removeCallbacks(autoScrollTask);

        int cnt = this.banners == null ? 0 : this.banners.size();
        // An empty list keeps the old adapter and dots in place and leaves auto-scroll stopped.
        if (cnt == 0) {
            return;
        }
        if (cnt == 1) {
            viewPager.removeAllViews();
            BannerPagerAdapter adapter = new BannerPagerAdapter(this);
            viewPager.setAdapter(adapter);
            return;
        }

        // Two banners are doubled to four entries (A, B, A, B), while the dot count stays at cnt =
        // 2.
        if (cnt == 2) {
            this.banners.addAll(banners);
        }

        viewPager.removeAllViews();
        BannerPagerAdapter adapter = new BannerPagerAdapter(this);
        viewPager.setAdapter(adapter);

        setIndicator(cnt);

        // The start page is a multiple of cnt near 100, so position % cnt is 0 and matches the
        // first dot. For cnt = 3, (200 / 6) * 3 = 33 * 3 = 99; for cnt = 2, 50 * 2 = 100.
        int mod = (200 / (cnt * 2)) * cnt;
        viewPager.setCurrentItem(mod);

        handler.postDelayed(autoScrollTask, 3000L);
    }

    Handler handler = new Handler();
    /**
     * Removes any other queued copy of itself, then advances one page with animation. It does not
     * queue itself again; the idle scroll state does that.
     */
    Runnable autoScrollTask = new Runnable() {
        @Override
        public void run() {
            if (viewPager != null) {
                handler.removeCallbacks(this);
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
            }
        }
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Resumes auto-scroll only when more than one banner is stored. It removes first, so at
        // most one advance is ever queued.
        if (banners != null && banners.size() > 1) {
            handler.removeCallbacks(autoScrollTask);
            handler.postDelayed(autoScrollTask, 3000L);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(autoScrollTask);
        super.onDetachedFromWindow();
    }

    /**
     * 为轮播图添加一排小点，并跟随轮播图滚动
     * 
     * @param cnt banner 个数
     */
    private void setIndicator(final int cnt) {
        // Dot views are rebuilt from scratch, so a second call replaces the dots rather than
        // adding more.
        indicatorContainer.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < cnt; i++) {
            View dot = inflater.inflate(R.layout.practice_view_banner_indicator, indicatorContainer, false);
            indicatorContainer.addView(dot);
        }
        if (cnt <= 1) {
            indicatorContainer.setVisibility(View.GONE);
        } else {
            indicatorContainer.setVisibility(View.VISIBLE);
        }
        // Needs at least one dot; setBanners only calls this with cnt of 2 or more.
        indicatorContainer.getChildAt(0).setSelected(true);

        currentIndex = 0;
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                indicatorContainer.getChildAt(currentIndex).setSelected(false);

                // Maps the pager position onto the cnt dots. For example, page 100 with cnt 3
                // selects dot 1.
                currentIndex = position % cnt;

                indicatorContainer.getChildAt(currentIndex).setSelected(true);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Dragging or settling cancels the queued advance. Once the pager is idle, the
                // next advance is queued three seconds out.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    handler.postDelayed(autoScrollTask, 3000L);
                } else {
                    handler.removeCallbacks(autoScrollTask);
                }
            }
        });
    }

    /**
     * Index of the currently selected dot, in 0..cnt-1.
     */
    int currentIndex;

    /**
     * The height is the measured height, so it is 0 if this is called before layout. The width is
     * always the full screen width.
     */
    public final String getBannerImageUrl(Banner banner) {
        int width = CacheHelper.getInstance().getScreenWidth();
        int height = getMeasuredHeight();
        return ApiUrls.getSizedImageUrl(banner.getImageUrl(), width, height);
    }
}
