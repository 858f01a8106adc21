/*
 * Pairs a question page type with an index, both public and set in the constructor.
 */
package unnamed;

import com.vallenix.android.s.question.pager.QuestionPageType;

public final class PageItem
{
  public int index;
  public QuestionPageType pageType;
  
  public PageItem(QuestionPageType paramPageType, int paramInt)
  {
    this.pageType = paramPageType;
    this.index = paramInt;
  }
}
