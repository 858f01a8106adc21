/*
 * Supplies a pager's page ranges and builds the fragment for one range and exercise id.
 */
package unnamed;

import android.support.v4.app.Fragment;

import java.util.List;

public abstract interface PageListProvider
{
  public abstract Fragment createFragment(PageRange paramPageRange, long paramLong);
  
  public abstract List<PageRange> getPages();
}
