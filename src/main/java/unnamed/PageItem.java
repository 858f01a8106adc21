package unnamed;

import com.vallenix.android.s.question.pager.QuestionPagerAdapter$PageType;

/**
 * A pager entry: its page type and the index within that type.
 */
public final class PageItem
{
  public int index;
  public QuestionPagerAdapter$PageType pageType;
  
  public PageItem(QuestionPagerAdapter$PageType paramPageType, int paramInt)
  {
    this.pageType = paramPageType;
    this.index = paramInt;
  }
}
