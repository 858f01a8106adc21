/*
 * Attribute groups, each an int array of attribute identifiers plus index constants giving an
 * attribute's position in that array, as used when reading a TypedArray. Example:
 * BarItem_barItemText is 1, so that attribute's value sits at BarItem[1].
 */
package unnamed;

public final class StyleableRes
{
  /**
   * Three arrays, this one, FbFlowLayout and NavigationBar, are left blank here and assigned in
   * the static block, which runs when the class is first initialized.
   */
  public static final int[] AutoResizeCheckedTextView;
  public static final int AutoResizeCheckedTextView_limitWidthOnly = 2;
  public static final int AutoResizeCheckedTextView_maxFontSize = 0;
  public static final int AutoResizeCheckedTextView_minFontSize = 1;
  public static final int[] BarItem = { 2130771998, 2130771999, 2130772000, 2130772001 };
  public static final int BarItem_barItemClickable = 2;
  public static final int BarItem_barItemIconDrawable = 0;
  public static final int BarItem_barItemImagePadding = 3;
  public static final int BarItem_barItemText = 1;
  public static final int[] DiscreteProgressBar = { 2130772005, 2130772006, 2130772007, 2130772008 };
  public static final int DiscreteProgressBar_discreteProgressDrawable = 1;
  public static final int DiscreteProgressBar_discreteProgressEmptyDrawable = 2;
  public static final int DiscreteProgressBar_discreteProgressMax = 3;
  public static final int DiscreteProgressBar_discreteProgressSpacing = 0;
  public static final int[] FbFlowLayout;
  /**
   * The layout-parameter attributes for the flow layout's children form their own array; its
   * indices 0 and 1 do not point into FbFlowLayout.
   */
  public static final int[] FbFlowLayout_LayoutParams = { 2130771984, 2130771985 };
  public static final int FbFlowLayout_LayoutParams_layout_break_line = 0;
  public static final int FbFlowLayout_LayoutParams_layout_horizontal_spacing = 1;
  public static final int FbFlowLayout_horizontal_spacing = 0;
  public static final int FbFlowLayout_vertical_spacing = 1;
  public static final int[] NavigationBar;
  /**
   * The twelve NavigationBar indices cover 0 through 11 once each, matching the twelve array
   * entries; a new attribute needs both an array entry and an index.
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
  
  static
  {
    FbFlowLayout = new int[] { 2130771982, 2130771983 };
    NavigationBar = new int[] { 2130771986, 2130771987, 2130771988, 2130771989, 2130771990, 2130771991, 2130771992, 2130771993, 2130771994, 2130771995, 2130771996, 2130771997 };
    AutoResizeCheckedTextView = new int[] { 2130772002, 2130772003, 2130772004 };
  }
}
