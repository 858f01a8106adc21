/*
 * Handler that also reacts to page events through the abstract handle().
 */
package unnamed;

import android.os.Handler;

public abstract class EventHandler extends Handler
{

    public EventHandler()
    {
    }

    public abstract void handle();
}
