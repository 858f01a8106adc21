/*
 * Runnable that delivers a stored ApiException to the owning SwitchLoader's listener, so the error
 * is reported on whichever thread runs it.
 */
package unnamed;

import com.vallenix.android.common.exception.ApiException;

final class SwitchErrorNotifier
    implements Runnable
{
    final ApiException error;
    final SwitchLoader owner;

    SwitchErrorNotifier(SwitchLoader paramSwitchLoader, ApiException paramApiException)
    {
        this.owner = paramSwitchLoader;
        this.error = paramApiException;
    }

    @Override
    public final void run()
    {
        this.owner.listener.onError(this.error);
    }
}
