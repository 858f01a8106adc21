/*
 * Builds the Fragment to show for a given integer position.
 */
package unnamed;

import android.support.v4.app.Fragment;

public interface FragmentFactory {
    Fragment createFragment(int position);
}
