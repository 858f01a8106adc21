/*
 * Builds the fragment for one absolute page and data id.
 */
package unnamed;

import android.support.v4.app.Fragment;

public interface FragmentFactory2 {

  public Fragment createFragment(int position, boolean secondarySolution, long dataId);

}
