/*
 * Page-jump dialog: a translucent popup holding a PageSeekBar, whose selected value is passed on
 * to a PageSeekListener. newArguments packs the question count, the current index and a horizontal
 * position. createDialog reads them back, sets the top line's width from the position and hands
 * the count and index to the seek bar. applyTheme reuses views that createDialog stores in fields.
 */
package unnamed;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.common.theme.ThemePlugin;
import com.vallenix.android.gaozhong.ui.DialogTopLine;
import com.vallenix.android.gaozhong.ui.bar.PageSeekBar;
import com.gaokao.shensoiagpwioqetwt.R;

public class PageSeekDialog extends BaseDialogFragment2 {

    /**
     * Set through setListener. The seek bar callback uses it without a null check, so it must be
     * set before the user picks a page.
     */
    PageSeekListener listener;

    int questionCount;
    int arrayIndex;

    PageSeekBar seekBar;

    private DialogTopLine topLine;
    private View bgView;
    private View bottomLine;
    
    /**
     * positionX later becomes the top line's width in createDialog.
     */
    public static Bundle newArguments(int questionCount, int arrayIndex, int positionX) {
        Bundle arguments = new Bundle();
        arguments.putInt("question_count", questionCount);
        arguments.putInt("array_index", arrayIndex);
        arguments.putInt("position_x", positionX);
        return arguments;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // applyTheme reads bgView and bottomLine, which are assigned in createDialog.
        applyTheme();
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    protected final Dialog createDialog(Bundle savedInstanceState) {
        final Dialog dialog = new Dialog((FbActivity) getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(LayoutInflater.from((FbActivity) getActivity()).
                inflate(R.layout.dialog_page_seek, null));
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        dialog.findViewById(R.id.container_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses cancel rather than dismiss, so the dialog's cancel handling runs when the
                // backdrop is tapped.
                dialog.cancel();
            }
        });

        bgView = dialog.findViewById(R.id.view_bg);

        seekBar = (PageSeekBar) dialog.findViewById(R.id.page_seek_bar);
        seekBar.setOnPageChangeListener(new ValueListener() {

            @Override
            public void onSelected(int value) {
                listener.onPageSelected(value);
            }

        });
        
        topLine = (DialogTopLine) dialog.findViewById(R.id.dialog_top_line);

        RelativeLayout.LayoutParams llp = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The top margin equals the line's own offset, which shifts the line down by that amount
        // inside its parent.
        llp.setMargins(0, topLine.getLineOffset(), 0, 0);
        topLine.setLayoutParams(llp);

        // Defaults apply when a key is missing: one question, index 0, position 0.
        questionCount = getArguments().getInt("question_count", 1);
        arrayIndex = getArguments().getInt("array_index", 0);
        int positionX = getArguments().getInt("position_x", 0);

        topLine.setLineWidth(positionX);
        // Posted so the page count is applied on a later pass of the UI thread, not while the
        // dialog is still being built.
        seekBar.post(new Runnable() {
            @Override
            public void run() {
                seekBar.setPageCount(arrayIndex, questionCount);
            }
        });
        
        bottomLine = dialog.findViewById(R.id.dialog_bottom_line);
        return dialog;
    }

    public final void setListener(PageSeekListener listener) {
        this.listener = listener;
    }

    @Override
    public final void applyTheme() {
        super.applyTheme();
        ThemePlugin.getInstance().applyBackgroundVariant((FbActivity) getActivity(), bgView, R.color.bg_bar);
        ThemePlugin.getInstance().applyBackgroundVariant((FbActivity) getActivity(), bottomLine, R.color.bg_dialog_bottom_line);
    }
}
