/*
 * Shows toasts on the application context, so callers need no Context of their own. The
 * resource-id overloads resolve the string and delegate to the text overloads.
 */
package unnamed;

import android.content.Context;

import com.vallenix.android.common.BaseApplication;
import com.github.johnpersano.supertoasts.SuperToast;

public abstract class ToastUtils {
    
    public static void showToast(int resId) {
        showToast(BaseApplication.getAppContext().getString(resId));
    }
    
    public static void showToast(String text) {
        ToastFactory.makeToast(BaseApplication.getAppContext(), text).show();
    }

    public static void showToast(int resId, boolean longTime) {
        showToast(BaseApplication.getAppContext().getString(resId), longTime);
    }
    
    public static void showToast(String text, boolean longTime) {
        Context mCtx = BaseApplication.getAppContext();
        // Cancels every showing SuperToast before showing the new one, which always lasts 1500 ms.
        SuperToast.cancelAllSuperToasts();
        SuperToast toast = new SuperToast(mCtx);
        toast.setText(text);
        toast.setDuration(1500);
        toast.show();
    }
}
