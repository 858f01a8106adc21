/*
 * Holds groups of integer ids, one int[] per widget name, each followed by int constants named
 * Group_attribute that give that attribute's position in the group's array. In every group the
 * positions run from 0 upward with no gaps, and the array entries ascend. A constant is meaningful
 * only as an index into the array of its own prefix, since many constants from different groups
 * share the same small values.
 */
package unnamed;

public final class StyleableIds {

  /**
   * Three entries. maxFontSize, minFontSize and limitWidthOnly index them as 0, 1 and 2, so
   * reordering the array without renumbering would mismatch them.
   */
  public static final int[] AutoResizeCheckedTextView = {
    0x7f010022,
    0x7f010023,
    0x7f010024
  };
  public static final int AutoResizeCheckedTextView_maxFontSize = 0;
  public static final int AutoResizeCheckedTextView_minFontSize = 1;
  public static final int AutoResizeCheckedTextView_limitWidthOnly = 2;
  /**
   * Four entries: icon drawable 0, text 1, clickable 2, image padding 3.
   */
  public static final int[] BarItem = {
    0x7f01001e,
    0x7f01001f,
    0x7f010020,
    0x7f010021
  };
  public static final int BarItem_barItemIconDrawable = 0;
  public static final int BarItem_barItemText = 1;
  public static final int BarItem_barItemClickable = 2;
  public static final int BarItem_barItemImagePadding = 3;
  /**
   * Single entry, so its only index, uiMode, is 0. The same holds for CustomAbsSpinner,
   * PtrClassicHeader, SweepMagicView and SwitchTabView below.
   */
  public static final int[] CapacityPanel = {
    0x7f010053
  };
  public static final int CapacityPanel_uiMode = 0;
  public static final int[] ChapterAnswerCard = {
    0x7f01004e,
    0x7f01004f,
    0x7f010050
  };
  public static final int ChapterAnswerCard_chapterHeight = 0;
  public static final int ChapterAnswerCard_chapterBackground = 1;
  public static final int ChapterAnswerCard_chapterTextColor = 2;
  public static final int[] CustomAbsSpinner = {
    0x7f01003b
  };
  public static final int CustomAbsSpinner_entries = 0;
  /**
   * Four entries indexed spacing 0, drawable 1, empty drawable 2, max 3.
   */
  public static final int[] DiscreteProgressBar = {
    0x7f010025,
    0x7f010026,
    0x7f010027,
    0x7f010028
  };
  public static final int DiscreteProgressBar_discreteProgressSpacing = 0;
  public static final int DiscreteProgressBar_discreteProgressDrawable = 1;
  public static final int DiscreteProgressBar_discreteProgressEmptyDrawable = 2;
  public static final int DiscreteProgressBar_discreteProgressMax = 3;
  /**
   * Four entries. EcoGallery_gravity is 0 and EcoGallery_spacing is 3, matching their array
   * positions.
   */
  public static final int[] EcoGallery = {
    0x7f010036,
    0x7f010037,
    0x7f010038,
    0x7f010039
  };
  public static final int EcoGallery_gravity = 0;
  public static final int EcoGallery_animationDuration = 1;
  public static final int EcoGallery_unselectedAlpha = 2;
  public static final int EcoGallery_spacing = 3;
  /**
   * Two entries, indexed by FbFlowLayout_horizontal_spacing 0 and FbFlowLayout_vertical_spacing 1,
   * which are declared after the LayoutParams group.
   */
  public static final int[] FbFlowLayout = {
    0x7f01000e,
    0x7f01000f
  };
  /**
   * A separate two-entry array. layout_break_line 0 and layout_horizontal_spacing 1 index this
   * array only, so they are not interchangeable with the FbFlowLayout constants of equal value.
   */
  public static final int[] FbFlowLayout_LayoutParams = {
    0x7f010010,
    0x7f010011
  };
  public static final int FbFlowLayout_LayoutParams_layout_break_line = 0;
  public static final int FbFlowLayout_LayoutParams_layout_horizontal_spacing = 1;
  public static final int FbFlowLayout_horizontal_spacing = 0;
  public static final int FbFlowLayout_vertical_spacing = 1;
  /**
   * Twelve entries indexed 0 to 11 in three runs of three, left, right and title, for the navi,
   * drawable, text and mode attributes in that order.
   */
  public static final int[] NavigationBar = {
    0x7f010012,
    0x7f010013,
    0x7f010014,
    0x7f010015,
    0x7f010016,
    0x7f010017,
    0x7f010018,
    0x7f010019,
    0x7f01001a,
    0x7f01001b,
    0x7f01001c,
    0x7f01001d
  };
  public static final int NavigationBar_naviLeft = 0;
  public static final int NavigationBar_naviRight = 1;
  public static final int NavigationBar_naviTitle = 2;
  public static final int NavigationBar_leftDrawable = 3;
  public static final int NavigationBar_rightDrawable = 4;
  public static final int NavigationBar_titleDrawable = 5;
  public static final int NavigationBar_leftText = 6;
  public static final int NavigationBar_rightText = 7;
  public static final int NavigationBar_titleText = 8;
  public static final int NavigationBar_leftMode = 9;
  public static final int NavigationBar_rightMode = 10;
  public static final int NavigationBar_titleMode = 11;
  /**
   * Single entry holding the rotate animation time at index 0.
   */
  public static final int[] PtrClassicHeader = {
    0x7f010035
  };
  public static final int PtrClassicHeader_ptr_rotate_ani_time = 0;
  /**
   * Eight entries, from ptr_header at 0 through ptr_keep_header_when_refresh at 7.
   */
  public static final int[] PtrFrameLayout = {
    0x7f01002d,
    0x7f01002e,
    0x7f01002f,
    0x7f010030,
    0x7f010031,
    0x7f010032,
    0x7f010033,
    0x7f010034
  };
  public static final int PtrFrameLayout_ptr_header = 0;
  public static final int PtrFrameLayout_ptr_content = 1;
  public static final int PtrFrameLayout_ptr_resistance = 2;
  public static final int PtrFrameLayout_ptr_ratio_of_header_height_to_refresh = 3;
  public static final int PtrFrameLayout_ptr_duration_to_close = 4;
  public static final int PtrFrameLayout_ptr_duration_to_close_header = 5;
  public static final int PtrFrameLayout_ptr_pull_to_fresh = 6;
  public static final int PtrFrameLayout_ptr_keep_header_when_refresh = 7;
  public static final int[] ReportImageAxis = {
    0x7f01004c,
    0x7f01004d
  };
  public static final int ReportImageAxis_coordColor = 0;
  public static final int ReportImageAxis_axisColor = 1;
  public static final int[] ReportStatItem = {
    0x7f01004a,
    0x7f01004b
  };
  public static final int ReportStatItem_statItemTitle = 0;
  public static final int ReportStatItem_statItemUnit = 1;
  /**
   * Seven entries, innerPadding 0 through desc 6.
   */
  public static final int[] RichInputCell = {
    0x7f01003d,
    0x7f01003e,
    0x7f01003f,
    0x7f010040,
    0x7f010041,
    0x7f010042,
    0x7f010043
  };
  public static final int RichInputCell_innerPadding = 0;
  public static final int RichInputCell_label = 1;
  public static final int RichInputCell_labelBg = 2;
  public static final int RichInputCell_hackDivider = 3;
  public static final int RichInputCell_inputHint = 4;
  public static final int RichInputCell_inputType = 5;
  public static final int RichInputCell_desc = 6;
  /**
   * Six entries, cellImage 0 through descInvisible 5.
   */
  public static final int[] SectionItemCell = {
    0x7f010044,
    0x7f010045,
    0x7f010046,
    0x7f010047,
    0x7f010048,
    0x7f010049
  };
  public static final int SectionItemCell_cellImage = 0;
  public static final int SectionItemCell_cellLabel = 1;
  public static final int SectionItemCell_cellHint = 2;
  public static final int SectionItemCell_cellEnterable = 3;
  public static final int SectionItemCell_cellDivider = 4;
  public static final int SectionItemCell_descInvisible = 5;
  /**
   * The largest group, with fourteen entries from SlidingMenu_mode 0 through selectorDrawable 13.
   */
  public static final int[] SlidingMenu = {
    0x7f010000,
    0x7f010001,
    0x7f010002,
    0x7f010003,
    0x7f010004,
    0x7f010005,
    0x7f010006,
    0x7f010007,
    0x7f010008,
    0x7f010009,
    0x7f01000a,
    0x7f01000b,
    0x7f01000c,
    0x7f01000d
  };
  public static final int SlidingMenu_mode = 0;
  public static final int SlidingMenu_viewAbove = 1;
  public static final int SlidingMenu_viewBehind = 2;
  public static final int SlidingMenu_behindOffset = 3;
  public static final int SlidingMenu_behindWidth = 4;
  public static final int SlidingMenu_behindScrollScale = 5;
  public static final int SlidingMenu_touchModeAbove = 6;
  public static final int SlidingMenu_touchModeBehind = 7;
  public static final int SlidingMenu_shadowDrawable = 8;
  public static final int SlidingMenu_shadowWidth = 9;
  public static final int SlidingMenu_fadeEnabled = 10;
  public static final int SlidingMenu_fadeDegree = 11;
  public static final int SlidingMenu_selectorEnabled = 12;
  public static final int SlidingMenu_selectorDrawable = 13;
  public static final int[] SweepMagicView = {
    0x7f010052
  };
  public static final int SweepMagicView_paintWidth = 0;
  public static final int[] SwitchTabView = {
    0x7f010051
  };
  public static final int SwitchTabView_tabs = 0;
  /**
   * Four entries: text style 0, text color id 1, size 2, line spacing 3.
   */
  public static final int[] UbbView = {
    0x7f010029,
    0x7f01002a,
    0x7f01002b,
    0x7f01002c
  };
  public static final int UbbView_UbbViewTextStyle = 0;
  public static final int UbbView_UbbViewTextColorId = 1;
  public static final int UbbView_UbbViewTextSize = 2;
  public static final int UbbView_UbbViewTextLineSpacing = 3;
}
