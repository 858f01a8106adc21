/*
 * Click handler that runs the back action of the Activity it was built with, holding it only
 * weakly so a view's listener does not keep it alive.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import java.lang.ref.WeakReference;

public class BackClickListener implements View.OnClickListener
{
    private WeakReference<Context> contextRef;

    public BackClickListener(Context contex)
    {
        contextRef = new WeakReference<Context>(contex);
    }

    @Override
    public void onClick(View v)
    {
        Context c = contextRef.get();
        // Once the context is collected, or if it is not an Activity, the click does nothing.
        if (c != null && (c instanceof Activity))
        {
            ((Activity)c).onBackPressed();
        }
    }

}
