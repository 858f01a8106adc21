/*
 * A pause dialog that shows the total question count and how many are left, built from fragment
 * arguments. Its one button dismisses the dialog, calls InputTagUtil.applyCacheState(false) and
 * posts a DialogArgs event for this fragment. applyTheme styles the injected views through
 * ThemePlugin.
 */
package unnamed;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.common.theme.ThemePlugin;
import com.gaokao.shensoiagpwioqetwt.R;

public class PauseDialog extends BaseDialogFragment2 {

    @ViewInject(id = R.id.container_info)
    private ViewGroup infoContainer;
    @ViewInject(id = R.id.text_title)
    private TextView titleView;

    @ViewInject(id = R.id.divider)
    private View divider;

    @ViewInject(id = R.id.view_message)
    private TextView messageView;

    @ViewInject(id = R.id.btn_positive)
    private TextView positiveButton;

    /**
     * Builds the arguments that createDialog reads back under the same two keys.
     */
    public static Bundle createArgs(int numQuestions, int numAnsweredQuestions) {
        Bundle args = new Bundle();
        args.putInt("question_answerable", numQuestions);
        args.putInt("question_answered", numAnsweredQuestions);
        return args;
    }

    @Override
    protected final Dialog createDialog(Bundle savedInstanceState) {
        // Uses a translucent theme with no title bar.
        Dialog dialog = new Dialog((FbActivity) getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
        // Inflated with a null root, so the layout's root parameters come from the dialog window.
        dialog.setContentView(LayoutInflater.from((FbActivity) getActivity()).inflate(R.layout.dialog_question_pause, null));
        dialog.setCancelable(true);
        int numQuestions = getArguments().getInt("question_answerable");
        int numAnsweredQuestions = getArguments().getInt("question_answered");
        // Remaining is total minus answered. For example, 20 and 15 show 共20道题，还剩5道未做.
        int num = numQuestions - numAnsweredQuestions;
        TextView messageView = (TextView) dialog.findViewById(R.id.view_message);
        messageView.setText(String.format("共%d道题，还剩%d道未做", numQuestions, num));
        dialog.findViewById(R.id.btn_positive).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public final void onClick(View v) {
                        // Dismiss, then reset the cache state, then post the event, in that order.
                        dismiss();
                        InputTagUtil.applyCacheState(false);
                        DialogArgs dialogArgs = new DialogArgs(PauseDialog.this);
                        lifecycle.postDialogEvent(dialogArgs);
                    }
                });
        return dialog;
    }

    @Override
    public final void applyTheme() {
        super.applyTheme();
        ThemePlugin.getInstance().applyBackground(infoContainer, R.drawable.shape_dialog_bg_noborder);
        ThemePlugin.getInstance().applyTextColor(titleView, R.color.text_green);
        ThemePlugin.getInstance().applyTextColor(messageView, R.color.text_content);
        ThemePlugin.getInstance().applyBackgroundVariant(divider, R.color.divider_common_dialog_button);
        ThemePlugin.getInstance().applyBackground(positiveButton, R.drawable.selector_dialog_common_btn);
        ThemePlugin.getInstance().applyTextColor(positiveButton, R.color.text_common_dialog_button);
    }
}
