/*
 * Fragment pager adapter whose pages are ranges of question indexes taken from a PageListProvider.
 * The provider also builds each page's fragment from its range and the exercise id. The page list
 * is read in the constructor and again only in reloadPages.
 */
package unnamed;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

public final class ExercisePagerAdapter
  extends FragmentTabAdapter
  implements PageFragmentProvider
{
  private long exerciseId;
  private List<PageRange> pages;
  private PageListProvider provider;
  
  public ExercisePagerAdapter(FragmentManager paramFragmentManager, long paramLong, PageListProvider paramPageListProvider)
  {
    super(paramFragmentManager);
    this.exerciseId = paramLong;
    // A null provider is rejected at once because the constructor and every page lookup read from
    // it.
    if (paramPageListProvider == null) {
      throw new RuntimeException();
    }
    this.provider = paramPageListProvider;
    reloadPages();
  }
  
  @Override
  public final int findPosition(int paramInt)
  {
    // Finds the page whose inclusive range holds the question index, e.g. with ranges 0-4 and 5-9,
    // index 7 gives page 1; an index in no range falls back to page 0.
    for (int i = 0; i < this.pages.size(); i++)
    {
      PageRange localPageRange = this.pages.get(i);
      if ((localPageRange.startIndex <= paramInt) && (paramInt <= localPageRange.endIndex)) {
        return i;
      }
    }
    return 0;
  }
  
  @Override
  public final int getCount()
  {
    return this.pages.size();
  }
  
  @Override
  public final Fragment getItem(int paramInt)
  {
    return this.provider.createFragment(this.pages.get(paramInt), this.exerciseId);
  }
  
  @Override
  public final int getItemPosition(Object paramObject)
  {
    // -2 is the pager's POSITION_NONE, so after a data change every existing page is treated as
    // gone and rebuilt from the reloaded ranges.
    return -2;
  }
  
  @Override
  public final int getStartIndex(int paramInt)
  {
    return this.pages.get(paramInt).startIndex;
  }
  
  public final void reloadPages()
  {
    this.pages = this.provider.getPages();
  }
}
