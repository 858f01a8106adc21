/*
 * Feeds a looping banner carousel. For more than one banner the pager reports a huge page count,
 * and each requested page is folded back onto a banner index by modulo. One ImageView per banner
 * index is built on first request, scaled by comparing screen and bitmap aspect ratios, and kept
 * in a sparse cache so later pages reuse it. Clicking an image logs the banner, may extend its web
 * URL, and hands both URLs to the router.
 */
package unnamed;

import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.vallenix.android.s.data.practice.Banner;
import com.vallenix.android.s.ui.practice.BannerView;

public final class BannerPagerAdapter extends PagerAdapter {
    final BannerView bannerView;
	/**
	 * Cached image views keyed by banner index, not by pager position, so every lap of the loop
	 * shares them.
	 */
	private SparseArray<ImageView> imageViews = new SparseArray<ImageView>();

    public BannerPagerAdapter(BannerView bannerView) {
		super();
		this.bannerView = bannerView;
	}

    @Override
	public final int getCount() {
		// Zero when there is no list and the real size for zero or one banner; otherwise
		// Integer.MAX_VALUE, so swiping never reaches an end.
		return BannerView.getBanners(bannerView) == null ? 0 : (BannerView.getBanners(bannerView).size() <= 1 ? BannerView.getBanners(bannerView).size() : Integer.MAX_VALUE);
	}

    @Override
	public final boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

    /**
     * Views are left attached here; instantiateItem detaches and re-adds the cached views itself.
     */
    @Override
	public final void destroyItem(ViewGroup collection, int position, Object view) {
	}

    @Override
	public final Object instantiateItem(ViewGroup collection, int position) {
		int truePos = 0;
		if (BannerView.getBanners(bannerView) != null && !BannerView.getBanners(bannerView).isEmpty()) {
			// Example: with 3 banners, position 7 maps to index 1.
			truePos = position % BannerView.getBanners(bannerView).size();
		}
		ImageView image = this.imageViews.get(truePos);
		if (image == null) {
			final Banner banner = (Banner) BannerView.getBanners(bannerView).get(truePos);
			String bannerImageUrl = bannerView.getBannerImageUrl(banner);
			Bitmap imageBitmap = SvgBitmapCache.getInstance().getCachedBitmap(bannerImageUrl);
			image = new ImageView(collection.getContext());
			CacheHelper.getInstance();
			int screenWidth = CacheHelper.getScreenWidth();
			int height = this.bannerView.getMeasuredHeight();
			// Crops when the screen is at least as wide, relative to its height, as the bitmap. A
			// 1080x360 screen (3.0) crops a 1200x400 bitmap (3.0) but fits a 600x400 one (1.5). A
			// missing cached bitmap also fits.
			if (imageBitmap != null && Float.compare(((float) screenWidth) / ((float) height), ((float) imageBitmap.getWidth()) / ((float) imageBitmap.getHeight())) <= 0) {
				image.setScaleType(ImageView.ScaleType.CENTER_CROP);
			} else {
				image.setScaleType(ImageView.ScaleType.FIT_CENTER);
			}
			image.setImageBitmap(imageBitmap);
			this.imageViews.put(truePos, image);
			image.setTag(truePos);
			image.setOnClickListener(new View.OnClickListener() {
				@Override
                public final void onClick(View v) {
					FrogLogger.getInstance().logBannerClick(banner.getId());
					String url = banner.getWebUrl();
	                if (StringUtils.isNotBlank(url) && StringUtils.isNotBlank(banner.getCoverImageUrl())) {
	                	// The ad query string is appended and the banner id saved only when both
	                	// the web URL and the cover image URL are non-blank.
	                	url += "?" + ApiUrls.getAdQueryString("yuantiku_banner");
	                	StudyPrefs.getInstance().saveClosedNotificationId(banner.getId());
	                }
					UrlRouter.handleUrl(banner.getNativeUrl(), url);
				}
			});
		}
		// A cached view may still sit in the pager from an earlier position, so it is removed
		// before being added again.
		collection.removeView(image);
		collection.addView(image);
		return image;
	}
}
