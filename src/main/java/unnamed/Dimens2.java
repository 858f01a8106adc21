/*
 * Interface constants computed once, when the interface is first initialized: screen size and
 * density from the display metrics, one dip and one sp in pixels, and margins read from app
 * resources. The app context must exist at first use. Later rotation or configuration changes do
 * not change these values. The padding and spacing names reuse the margins.
 */
package unnamed;

import com.vallenix.android.common.BaseApplication;

public interface Dimens2
{
	/**
	 * Width captured at initialization, so it stays the width of that moment even after rotation.
	 */
	int screenWidth = DeviceUtils.getDisplayMetrics2().widthPixels;

	int screenHeight = DeviceUtils.getDisplayMetrics2().heightPixels;

	int densityDpi = DeviceUtils.getDisplayMetrics2().densityDpi;

	/**
	 * Pixel size of 1dp, also used as the divider width.
	 */
	int oneDip = ViewUtils.dipToPx(1.0f);

	int oneSp = ViewUtils.spToPx(1.0f);

	// 小间隔
	int marginSmall =
			BaseApplication.getAppContext().getResources().getDimensionPixelSize(
					DimenIds.margin_small);

	// 普通间隔
	int marginNormal =
			BaseApplication.getAppContext().getResources().getDimensionPixelSize(
					DimenIds.margin_normal);

	// 边缘
	int marginEdge =
			BaseApplication.getAppContext().getResources().getDimensionPixelSize(
					DimenIds.margin_edge);

	// 组件间隔
	int marginBig =
			BaseApplication.getAppContext().getResources().getDimensionPixelSize(
					DimenIds.margin_big);

	// 区域间隔
	int marginSection =
			BaseApplication.getAppContext().getResources().getDimensionPixelSize(
					DimenIds.margin_section);

	// Names the views read: edge padding, padding between rows and around content, and the 1dp divider.
	int paddingHorizontal = marginEdge;

	int paddingVertical = marginNormal;

	int padding = marginNormal;

	int dividerWidth = oneDip;

	int horizontalPadding = marginNormal;

	int compoundDrawablePadding = marginSmall;

	int rowSpacing = marginNormal;



}
