/*
 * Contract mapping a question index to a page position and a page back to its first question
 * index, plus building fragments for a pager.
 */
package unnamed;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;

public abstract interface PageFragmentProvider
{
  public abstract int findPosition(int paramInt);
  
  public abstract Fragment createFragment(ViewPager paramViewPager);
  
  public abstract Fragment createFragment(ViewPager paramViewPager, int paramInt);
  
  public abstract int getStartIndex(int paramInt);
}
