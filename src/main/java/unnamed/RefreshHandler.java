/*
 * Implementers supply the two short methods, and the default PtrHandler overrides forward to them.
 */
package unnamed;

import android.view.View;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

/**
 * A PtrHandler that needs only the content view.
 */
public interface RefreshHandler extends PtrHandler {
    void onRefreshBegin();

    boolean checkCanDoRefresh(View content);

    @Override
    default void onRefreshBegin(PtrFrameLayout frame) {
        onRefreshBegin();
    }

    @Override
    default boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
        // The frame and header are ignored, so the content view alone decides whether a pull may
        // start.
        return checkCanDoRefresh(content);
    }
}
