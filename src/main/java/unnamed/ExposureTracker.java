/*
 * Calls onExposed on each eligible item whose on-screen height reaches its measured height minus
 * its offset.
 */
package unnamed;

import android.graphics.Rect;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ExposureTracker
{
    private Rect visibleRect;
    public List<Exposable> items;

    public ExposureTracker()
    {
        visibleRect = new Rect();
        items = new ArrayList<Exposable>();
    }

    public final void checkExposure()
    {
        for(Iterator<Exposable> iterator = items.iterator(); iterator.hasNext();)
        {
            Exposable forumTopicItem = iterator.next();
            View view = forumTopicItem.getView();
            // Example: measured 200, offset 50, so a visible height of 150 or more fires. A view
            // fully off screen fails getGlobalVisibleRect; only isExposable stops a repeat call on
            // the next check.
            if(forumTopicItem.isExposable() && view.getGlobalVisibleRect(visibleRect) && visibleRect.height() >= view.getMeasuredHeight() - forumTopicItem.getExposeOffset())
                forumTopicItem.onExposed();
        }
    }
}
