/*
 * Abstract CheckableBaseWrapper subclass whose implementers handle a click on a View.
 */
package unnamed;

import android.view.View;

public abstract class ViewClickAction extends CheckableBaseWrapper
{

    public ViewClickAction()
    {
    }

    public abstract void onViewClick(View view);
}
