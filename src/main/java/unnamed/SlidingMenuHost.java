/*
 * Implemented by objects that expose a SlidingMenu and report whether sliding is enabled.
 */
package unnamed;

import com.slidingmenu.lib.SlidingMenu;

public interface SlidingMenuHost {
    SlidingMenu getSlidingMenu();

    boolean isSlidingEnabled();
}
