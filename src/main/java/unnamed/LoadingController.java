/*
 * Contract for an object that shows and hides loading dialogs by dialog class, reports whether it
 * is loading, and exposes its RequestManager.
 */
package unnamed;

import com.vallenix.android.common.network.http.ILoadingDialog;

public interface LoadingController {

    void showLoading(Class<? extends ILoadingDialog> clazz);
    void hideLoading(Class<? extends ILoadingDialog> clazz);

    boolean isLoading();

    RequestManager getLoader();
}
