/*
 * View helpers for visibility, focus, text size, unit conversion, screen-on flags and ListView
 * scroll state. The dip and sp factors are read once from the display metrics when the class loads
 * and reused by every conversion. getScrollPosition and restoreScrollPosition form a pair whose
 * two-element array carries the first visible row and its top offset.
 */
package unnamed;

import android.app.Activity;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

public abstract class ViewUtils {
	
	/**
	 * Pixels per unit. The -1 default is replaced in the static block before any method can run.
	 */
	private static float dipScale = -1.0F;
	
	private static float spScale = -1.0F;

	static {
		// Computed once at class load, so conversions use the display metrics as they were at that
		// moment.
		dipScale = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.0F, DeviceUtils.getDisplayMetrics2());
		spScale = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 1.0F, DeviceUtils.getDisplayMetrics2());
	}
	
	/**
	 * 将editext的光标移到最后
	 * @param editText
	 */
	public static void focusToEnd(EditText editText) {
		editText.requestFocus();
		editText.setSelection(editText.getText().toString().length());
	}
	
	public static void hide(View view) {
		if (null != view) {
			view.setVisibility(View.GONE);
		}
	}
	
	public static void show(View view) {
		if (null != view) {
			view.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 使用dimen资源单位设置字号
	 * @param textView
	 * @param dimenId
	 */
	public static void setTextSizeFromResource(TextView textView, int dimenId) {
		final float size = textView.getResources().getDimension(dimenId);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
	}
	
	/**
	 * 使用sp为单位设置字号
	 * @param textView
	 * @param spSize
	 */
	public static void setTextSizeFromSp(TextView textView, int spSize) {
		// Converts sp with the cached factor and its at-least-1 truncation, then applies the
		// result as raw pixels.
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ViewUtils.spToPx(spSize));
	}
	
	/**
	 * 使用px为单位设置字号
	 * @param textView
	 * @param pxSize
	 */
	public static void setTextSizePx(TextView textView, float pxSize) {
		textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, pxSize);
	}
	
	/**
	 * 把dip转为像素，最小返回值为1
	 * @param dipVal
	 * @return
	 */
	public static int dipToPx(float dipVal) {
	    // Truncates, then clamps to at least 1. With a factor of 1.5, 1.3dp gives 1.95, which
	    // becomes 1, and 0 or negative inputs also give 1.
	    int pxValue = (int)(dipVal * dipScale);
	    pxValue = pxValue <= 1 ? 1 : pxValue;
	    return pxValue;
	}

	public static int spToPx(float spVal) {
		int pxValue = (int)(spVal * spScale);
		pxValue = pxValue <= 1 ? 1 : pxValue;
		return pxValue;
	}

	/**
	 * 设置屏幕常亮
	 * @param activity
	 */
	public static void keepScreenOn(Activity activity) {
		activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
	
	/**
	 * 当前窗口页面允许灭屏
	 * @param activity
	 */
	public static void allowScreenOff(Activity activity) {
		activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
	
	/**
	 * 获取view在屏幕上的横向中心位置
	 * @param view
	 * @return
	 */
	public static int getCenterX(View view) {
		final int[] location = new int[2];
		// Uses window coordinates plus half the measured width, so the result is only meaningful
		// after the view has been measured.
		view.getLocationInWindow(location);
		final int width = view.getMeasuredWidth();
		return location[0] + width / 2;
	}
	
	/**
	 * 获取当前ListView的滚动位置
	 * 返回值：int[2]，int[0]：第一行位置，int[1]：第一行滚动偏移
	 * 注意：ListView未渲染时返回值会是[0,0]，设置到ListView上无效果
	 */
	public static int[] getScrollPosition(ListView listView) {
		final int firstVisibleItem = listView.getFirstVisiblePosition();
		final View itemView = listView.getChildAt(0);
		// getChildAt(0) is the first visible row, and its top goes negative when that row is
		// partly scrolled off.
		final int firstVisibleItemTop = (itemView == null) ? 0 : itemView.getTop();
		return new int[]{firstVisibleItem, firstVisibleItemTop};
	}
	
	/**
	 * 调整滚动条到指定位置
	 * 如果有效，返回true
	 * @param listView
	 * @param position
	 * @return
	 */
	public static boolean restoreScrollPosition(ListView listView, int[] position) {
		// Null, empty or wrong-length arrays are rejected and return false without touching the
		// list.
		if (!ArrayUtils.isEmpty(position) && position.length == 2) {
			listView.setSelectionFromTop(position[0], position[1]);
			return true;
		}
		return false;
	}
}
