/*
 * Abstract callback that performs one action on a given View.
 */
package unnamed;

import android.view.View;

public abstract class ViewAction
{

    public ViewAction()
    {
    }

    public abstract void onViewAction(View view);
}
