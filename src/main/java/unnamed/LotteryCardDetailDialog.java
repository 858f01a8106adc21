/*
 * Dialog fragment that shows one coupon's picture, name and status, all read from its arguments. A
 * tap anywhere on the layout closes it.
 */
package unnamed;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallenix.android.common.activity.FbActivity;
import com.gaokao.shensoiagpwioqetwt.R;

/**
 * Shows one coupon of the card box: its picture, name and status; a tap anywhere closes it.
 */
public class LotteryCardDetailDialog extends BaseDialogFragment2 {

    /**
     * Builds the arguments createDialog reads back. The keys here must match the getString calls
     * there.
     */
    public static Bundle newArguments(String name, String imageUrl, String status) {
        Bundle bundle = new Bundle();
        bundle.putString("name", name);
        bundle.putString("image_url", imageUrl);
        bundle.putString("status", status);
        return bundle;
    }

    @Override
    protected final Dialog createDialog(Bundle savedInstanceState) {
        // A translucent, title-less theme lets the layout fill the window. The cast requires the
        // host activity to be an FbActivity.
        final Dialog dialog = new Dialog((FbActivity) getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
        View layout = LayoutInflater.from(getActivity()).inflate(R.layout.lotterycard_dialog_detail, null);
        dialog.setContentView(layout);
        dialog.setCancelable(true);
        // The listener sits on the root layout, so a tap on any part of the content dismisses the
        // dialog. Back also closes it, since it is cancelable.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // Expects the bundle from newArguments. The image comes from SvgBitmapCache by its URL.
        Bundle args = getArguments();
        ((ImageView) layout.findViewById(R.id.image)).setImageBitmap(
                SvgBitmapCache.getInstance().getBitmapByUrl(args.getString("image_url")));
        ((TextView) layout.findViewById(R.id.text_name)).setText(args.getString("name"));
        ((TextView) layout.findViewById(R.id.text_status)).setText(args.getString("status"));
        return dialog;
    }
}
