/*
 * Loading dialog whose message is the loading_image string resource.
 */
package unnamed;

import com.gaokao.shensoiagpwioqetwt.R;

public class ImageLoadingDialog extends PlainActivityFragment {
    @Override
    protected final String getLoadingMessage() {
        return getString(R.string.loading_image);
    }
}
