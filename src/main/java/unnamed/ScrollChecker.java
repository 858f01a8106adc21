package unnamed;

import android.view.View;

import in.srain.cube.views.ptr.PtrDefaultHandler;

public final class ScrollChecker {

    /**
     * True when the view's content is at its top, so a pull down may start a refresh.
     */
    public static boolean canScroll(View view) {
        // Despite its name, this returns true only when the view cannot scroll further up.
        return !PtrDefaultHandler.canChildScrollUp(view);
    }
}
