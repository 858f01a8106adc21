package unnamed;

import android.support.v4.app.Fragment;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.common.network.http.ILoadingDialog;

/**
 * A fragment page: shows and hides its loading dialogs, reaches its host activity and request
 * state, and receives its routed broadcasts.
 */
public abstract class LifecycleFragment extends Fragment implements DialogHost, Themable {
    /**
     * Each dialog is keyed by its class, and dismissDialog takes the same class to hide it.
     */
    public abstract void showDialog(Class<? extends ILoadingDialog> clazz);

    public abstract void dismissDialog(Class<? extends ILoadingDialog> clazz);

    public abstract boolean isActivityFinishing();

    public abstract RequestManager getUiHelper();

    public abstract FbActivity getFbActivity();
}
