/*
 * Styleable attribute tables: each int[] lists R.attr ids in a fixed order, and each Name_attr
 * constant is that attribute's position in its array, the index used to read it from a TypedArray
 * obtained with the array. The two must stay in step: reordering an array without renumbering its
 * constants reads the wrong attribute.
 */
package unnamed;

import com.gaokao.shensoiagpwioqetwt.R;

public final class StyleAttrIds {

	/**
	 * maxFontSize is element 0 of the array below, minFontSize 1 and limitWidthOnly 2, matching
	 * these constants.
	 */
	public static final int AutoResizeCheckedTextView_limitWidthOnly = 2;
	public static final int AutoResizeCheckedTextView_maxFontSize = 0;
	public static final int AutoResizeCheckedTextView_minFontSize = 1;
	public static final int[] AutoResizeCheckedTextView = {
			R.attr.maxFontSize, R.attr.minFontSize, R.attr.limitWidthOnly
	};
	/**
	 * The constants are declared alphabetically, but their values follow array order:
	 * barItemClickable is the third entry, index 2.
	 */
	public static final int BarItem_barItemClickable = 2;
	public static final int BarItem_barItemIconDrawable = 0;
	public static final int BarItem_barItemImagePadding = 3;
	public static final int BarItem_barItemText = 1;
	public static final int[] BarItem = {
			R.attr.barItemIconDrawable, R.attr.barItemText, R.attr.barItemClickable, R.attr.barItemImagePadding
	};
	/**
	 * Spacing comes first in the array, so its index is 0 and max is last at 3.
	 */
	public static final int DiscreteProgressBar_discreteProgressDrawable = 1;
	public static final int DiscreteProgressBar_discreteProgressEmptyDrawable = 2;
	public static final int DiscreteProgressBar_discreteProgressMax = 3;
	public static final int DiscreteProgressBar_discreteProgressSpacing = 0;
	public static final int[] DiscreteProgressBar = {
			R.attr.discreteProgressSpacing, R.attr.discreteProgressDrawable, R.attr.discreteProgressEmptyDrawable, R.attr.discreteProgressMax
	};
	/**
	 * A separate array for child layout parameters, apart from the FbFlowLayout view attributes
	 * below.
	 */
	public static final int FbFlowLayout_LayoutParams_layout_break_line = 0;
	public static final int FbFlowLayout_LayoutParams_layout_horizontal_spacing = 1;
	public static final int[] FbFlowLayout_LayoutParams = {
			R.attr.layout_break_line, R.attr.layout_horizontal_spacing
	};
	public static final int FbFlowLayout_horizontal_spacing = 0;
	public static final int FbFlowLayout_vertical_spacing = 1;
	public static final int[] FbFlowLayout = {
			R.attr.horizontal_spacing, R.attr.vertical_spacing
	};
	/**
	 * Twelve entries with indexes 0 to 11; e.g. leftMode is the tenth entry, index 9.
	 */
	public static final int NavigationBar_leftDrawable = 3;
	public static final int NavigationBar_leftMode = 9;
	public static final int NavigationBar_leftText = 6;
	public static final int NavigationBar_naviLeft = 0;
	public static final int NavigationBar_naviRight = 1;
	public static final int NavigationBar_naviTitle = 2;
	public static final int NavigationBar_rightDrawable = 4;
	public static final int NavigationBar_rightMode = 10;
	public static final int NavigationBar_rightText = 7;
	public static final int NavigationBar_titleDrawable = 5;
	public static final int NavigationBar_titleMode = 11;
	public static final int NavigationBar_titleText = 8;
	public static final int[] NavigationBar = {
			R.attr.naviLeft, R.attr.naviRight, R.attr.naviTitle, R.attr.leftDrawable, R.attr.rightDrawable, R.attr.titleDrawable, R.attr.leftText, R.attr.rightText,
			R.attr.titleText, R.attr.leftMode, R.attr.rightMode, R.attr.titleMode
	};
	/**
	 * Style is element 0 and line spacing element 3, as the array below orders them.
	 */
	public static final int UbbView_UbbViewTextColorId = 1;
	public static final int UbbView_UbbViewTextLineSpacing = 3;
	public static final int UbbView_UbbViewTextSize = 2;
	public static final int UbbView_UbbViewTextStyle = 0;
	public static final int[] UbbView = {
			R.attr.UbbViewTextStyle, R.attr.UbbViewTextColorId, R.attr.UbbViewTextSize, R.attr.UbbViewTextLineSpacing
	};
}
