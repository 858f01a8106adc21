/*
 * Builds a SuperToast with the given text and a 1500 ms duration after dismissing every showing
 * SuperToast; the caller must still show it.
 */
package unnamed;

import android.content.Context;

import com.github.johnpersano.supertoasts.SuperToast;

public final class ToastFactory
{

    public static SuperToast makeToast(Context context, CharSequence text)
    {
        SuperToast.cancelAllSuperToasts();

        SuperToast toast = new SuperToast(context);
        toast.setText(text);

        toast.setDuration(1500);

        return toast;
    }
}
