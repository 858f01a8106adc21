/*
 * Routes local broadcasts by action to targets, skipping any target whose UI is not present.
 * Callers add routes with addRoute, then call register, which builds one IntentFilter from the
 * actions present at that moment and attaches one receiver to the given LocalBroadcastManager.
 * Routes added after register are still checked in onReceive, but their actions are not in the
 * filter. unregister detaches the receiver and clears every route, so routes must be added again
 * before the next register. The registered flag turns a repeated register or unregister into a
 * no-op.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;

import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

public final class BroadcastRouter
{

    public BroadcastRouter()
    {
        mode = 1;
        maxSize = 3;
        routes = new ConcurrentHashMap();
    }

    public final void register(LocalBroadcastManager localbroadcastmanager)
    {
        if(!registered)
        {
            registered = true;
            intentFilter = new IntentFilter();
            BroadcastRoute route;
            // The loop body assigns route and the update clause then adds that route's action, so
            // every route present now contributes one action to the filter.
            for(Iterator iterator = routes.values().iterator(); iterator.hasNext(); intentFilter.addAction(route.action))
                route = (BroadcastRoute)iterator.next();
            receiver = new BroadcastReceiver() {
            	
				@Override
				public final void onReceive(Context context, Intent intent) {
					// Every route is tested against each intent; iterating ConcurrentHashMap
					// values does not throw if routes change during delivery.
					Iterator iterator = routes.values().iterator();
					do {
						
						if(!iterator.hasNext())
							break;
						BroadcastRoute route = (BroadcastRoute)iterator.next();
						String action = intent.getAction();
						boolean flag;
						// Skip receivers whose dialog (when shown as one) or view is not present.
						if(route.target instanceof DialogFragment && ((DialogFragment)route.target).getShowsDialog()) {
							if(((DialogFragment)route.target).getDialog() == null)
							{
								flag = false;
							} else
							{
								flag = action.equals(route.action);
							}
						} else if((route.target instanceof Fragment) && (((Fragment)route.target).getView() == null))
						{
							flag = false;
						} else
						{
							// Targets that are not fragments are matched on the action alone.
							flag = action.equals(route.action);
						}
						if(flag) {
							route.target.onBroadcast(intent);
						}
					} while(true);
				}	
	        };
            localbroadcastmanager.registerReceiver(receiver, intentFilter);
        }
    }

    public final void unregister(LocalBroadcastManager localbroadcastmanager)
    {
        if(registered)
        {
            registered = false;
            localbroadcastmanager.unregisterReceiver(receiver);
            routes.clear();
            receiver = null;
            intentFilter = null;
        }
    }

    public final BroadcastRouter addRoute(String s, ThemeAware themeaware)
    {
        // Routes are keyed by action, so a second route for the same action replaces the first.
        routes.put(s, new BroadcastRoute(s, themeaware));
        return this;
    }

    public int mode;
    public int maxSize;
    private IntentFilter intentFilter;
    private BroadcastReceiver receiver;
    private volatile boolean registered = false;
    public ConcurrentHashMap<String,BroadcastRoute> routes;
}
