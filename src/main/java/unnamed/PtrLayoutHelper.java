/*
 * Applies one shared pull-to-refresh setup to a layout and offers a delayed close of its refresh
 * header.
 */
package unnamed;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;

public final class PtrLayoutHelper
{
    public static void setupPtrLayout(final PtrClassicFrameLayout layout, final Object relateObject, final RefreshHandler paramPtrHandler)
    {
        layout.setLastUpdateTimeRelateObject(relateObject);
        layout.setPtrHandler(paramPtrHandler);
        // Resistance 1.7 makes the header move slower than the finger. A ratio of 1.2 needs a pull
        // of 1.2 header heights to trigger a refresh.
        layout.setResistance(1.7F);
        layout.setRatioOfHeaderHeightToRefresh(1.2F);
        layout.setDurationToClose(200);
        layout.setDurationToCloseHeader(1000);
        // With pull-to-refresh off, the refresh starts on release rather than as soon as the
        // threshold is passed. The header stays shown while refreshing.
        layout.setPullToRefresh(false);
        layout.setKeepHeaderWhenRefresh(true);
        layout.disableWhenHorizontalMove(true);
    }
    
    public static void scheduleRefreshComplete(final PtrClassicFrameLayout layout)
    {
        // Closes the refresh header one second from now; it starts no refresh.
        layout.postDelayed(new Runnable()
        {
            public final void run()
            {
                layout.refreshComplete();
            }
        }, 1000L);
    }
}
