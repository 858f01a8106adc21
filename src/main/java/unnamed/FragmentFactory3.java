/*
 * Callback that produces a support-library Fragment for an integer key.
 */
package unnamed;

import android.support.v4.app.Fragment;

public interface FragmentFactory3 {
    Fragment createFragment(int i);
}
