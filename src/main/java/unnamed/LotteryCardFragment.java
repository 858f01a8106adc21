/*
 * Shows a simpler lottery card as a dialog fragment, filled from arguments built by
 * createArguments. It displays a name, a remotely loaded image and a message. The action button
 * either opens the tutor app through TutorDownloadStore or opens a lottery web page, and it logs
 * which one. Close logs the tap and dismisses. The dialog reports itself as not cancelable.
 */
package unnamed;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.common.ui.AsyncImageView;
import com.vallenix.android.s.tutor.TutorDownloadStore;
import com.gaokao.shensoiagpwioqetwt.R;

public class LotteryCardFragment extends BaseDialogFragment {
    /**
     * These fields are filled by id from the dialog content; onDialogCreated expects them to be
     * set when it runs.
     */
    @ViewId(value = R.id.lottery_text_top)
    private TextView nameText;
    @ViewId(value = R.id.lottery_card)
    private AsyncImageView imageView;
    @ViewId(value = R.id.lottery_text_bottom)
    private TextView messageText;
    @ViewId(value = R.id.lottery_action_btn)
    private Button actionButton;
    @ViewId(value = R.id.lottery_close_btn)
    private View closeButton;

    /**
     * The keys must match those read in onDialogCreated: name, image_compressed_url and message.
     */
    public static Bundle createArguments(String name, String image_compressed_url, String message) {
        Bundle args = new Bundle();
        args.putString("name", name);
        args.putString("image_compressed_url", image_compressed_url);
        args.putString("message", message);
        return args;
    }

    @Override
    protected final Dialog createDialog(Bundle savedInstanceState) {
        // The translucent no-title theme lets the inflated layout supply its own background and
        // frame.
        Dialog dialog = new Dialog((FbActivity) getActivity(), android.R.style.Theme_Translucent_NoTitleBar);

        LayoutInflater layoutInflater = LayoutInflater.from((FbActivity) getActivity());

        View contentView = layoutInflater.inflate(R.layout.lotterycard_dialog_fragment, null);
        dialog.setContentView(contentView);

        return dialog;
    }

    @Override
    protected final void onDialogCreated(Dialog dialog) {
        super.onDialogCreated(dialog);
        nameText.setText(getArguments().getString("name"));
        imageView.loadRemoteImage(getArguments().getString("image_compressed_url"));
        messageText.setText(getArguments().getString("message"));
        // The label is chosen once, but the click handler checks the install state again, so the
        // action follows the state at tap time.
        if (TutorDownloadStore.isTutorInstalled()) {
            actionButton.setText("去猿辅导看看");
        } else {
            actionButton.setText("了解猿辅导");
        }

        actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TutorDownloadStore.isTutorInstalled()) {
                    FrogLogger.getInstance().logClick("Discover/CardBox", "open");
                    TutorDownloadStore.updateTutorPackage();
                } else {
                    FrogLogger.getInstance().logClick("Discover/CardBox", "download");
                    IntentLaunchers.openWebPage(getActivity(), null, AppApiUrls.getLotteryPageUrl());
                }
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FrogLogger.getInstance().logClick("Discover/CardBox", "close");
                dismiss();
            }
        });
    }

    @Override
    protected final boolean isCancelable2() {
        return false;
    }
}
