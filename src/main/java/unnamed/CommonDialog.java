/*
 * Shows a simple dialog whose title comes from the "title" argument and whose description comes
 * from "desc". A blank description hides its whole container rather than showing empty text.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.gaokao.shensoiagpwioqetwt.R;

public class CommonDialog extends ConfirmDialog {
    @Override
    protected final void bindContent(Dialog baseDialog) {
        ((TextView) baseDialog.findViewById(R.id.text_title)).setText(getArguments().getString("title"));
        if (StringUtils.isBlank(getArguments().getString("desc"))) {
            baseDialog.findViewById(R.id.container_desc).setVisibility(View.GONE);
        } else {
            ((TextView) baseDialog.findViewById(R.id.text_description)).setText(getArguments().getString("desc"));
        }
    }

    @Override
    protected final int getLayoutResId() {
        return R.layout.dialog_common;
    }
}
