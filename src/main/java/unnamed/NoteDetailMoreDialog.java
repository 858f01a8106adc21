/*
 * Dialog fragment for the note detail menu, with a collect toggle and a font size bar. A static
 * callback, shared by every instance, supplies the collected state and receives toggles. The
 * toggle state is re-read when the dialog is created and whenever an "update_collect" broadcast
 * arrives. Choosing a different font size logs the click, resets the selector caches and the
 * shared UBB view, saves the size and posts an "update.text.size" event. The top line is sized
 * from the horizontal position passed through newArguments.
 */
package unnamed;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.common.theme.ThemePlugin;
import com.vallenix.android.gaozhong.ui.DialogTopLine;
import com.vallenix.android.gaozhong.ui.bar.FontBar;
import com.gaokao.shensoiagpwioqetwt.R;

public class NoteDetailMoreDialog extends BaseDialogFragment2 {
    /**
     * Static, so it is shared by every dialog instance and stays set until setCallback replaces
     * it; a null callback shows the item as uncollected and ignores toggles.
     */
    static NoteDetailMoreCallback callback;

    @InjectView(R.id.dialog_top_line)
    private DialogTopLine topLine;
    @InjectView(R.id.wrapper_collect)
    private ViewGroup collectWrapper;
    @InjectView(R.id.wrapper_content)
    private ViewGroup contentWrapper;
    @InjectView(R.id.btn_collect)
    CheckedTextView collectButton;
    @InjectView(R.id.text_collect)
    private TextView collectText;
    @InjectView(R.id.divider_collect)
    private View collectDivider;
    @InjectView(R.id.font_bar)
    private FontBar fontBar;

    /**
     * Holds the subject id that is passed to the click log.
     */
    int colorScheme;
    String basePage;

    @Override
    public Dialog createDialog(Bundle savedInstanceState) {
        final Dialog dialog = new Dialog((FbActivity) getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(LayoutInflater.from((FbActivity) getActivity()).inflate(R.layout.misc_dialog_note_detail_more, null));
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        dialog.findViewById(R.id.container_root).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The root click dismisses first and then calls
                // InputTagUtil.applyCacheState(false).
                NoteDetailMoreDialog.this.dismiss();
                InputTagUtil.applyCacheState(false);
            }
        });

        return dialog;
    }

    @Override
    protected void onDialogCreated(Dialog dialog) {
        super.onDialogCreated(dialog);
        colorScheme = SubjectManager.getSubjectId(getActivity(), false);
        basePage = getArguments().getString("base_frog_page");
        // Must run after injection because it writes to the collect button and its label.
        refreshCollectState();
        collectWrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (NoteDetailMoreDialog.callback != null) {
                    // Requests the opposite of the current checked state; the button itself
                    // changes only when refreshCollectState runs again, which an "update_collect"
                    // broadcast triggers.
                    NoteDetailMoreDialog.callback.setCollected(!collectButton.isChecked());
                }
            }
        });

        int x = getArguments().getInt("position_x", 0);
        int screenWidth = AppPreferences.getInstance().getScreenWidth();
        int windowWidth = getResources().getDimensionPixelSize(R.dimen.question_more_menu_width);
        // A 1080 px screen, x = 1000 and a 400 px menu give a line width of 400 - 80 = 320.
        topLine.setLineWidth(windowWidth - (screenWidth - x));

        topLine.setLineWidth(windowWidth - (screenWidth - x));
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.setMargins(0, topLine.getLineOffset(), 0, 0);
        topLine.setLayoutParams(lp);

        fontBar.setDelegate( new IndexCallback() {
            @Override
            public void onSelected(int index) {
                // Picking the size that is already set does nothing, so there is no log entry,
                // cache reset or event.
                if (SettingsManager.getInstance().getFontSize() != index) {

                    FrogLogger.getInstance().logSubjectClick(colorScheme, basePage,
                            FrogLogger.getSizeLabel(index));

                    UbbSelectorCache.setEnabledForAll(true);
                    CorrectionSelectorCache.setAllInteractive(true);

                    UbbViewHolder.getInstance().recycleView();
                    ActionEvent ev = new ActionEvent("update.text.size");
                    // The new size is saved before the event is posted, so the setting already
                    // holds the new index when the event goes out.
                    SettingsManager.getInstance().setFontSize(index);

                    lifecycle.post(ev);
                }
            }
        });

        // Runs after the delegate is set, so the bar starts at the saved font size.
        fontBar.setDefaultFontSize(SettingsManager.getInstance().getFontSize());
    }

    @Override
    public BroadcastRouter createThemeReceiver() {
        // Adds the "update_collect" action to the routes of the theme receiver from the base
        // class, so onReceive gets it.
        return super.createThemeReceiver().addRoute("update_collect", this);
    }

    @Override
    public void onReceive(Intent intent) {
        // Other actions go to the base class handler.
        if (intent.getAction().equals("update_collect")) {
            refreshCollectState();
        } else {
            super.onReceive(intent);
        }
    }

    @Override
    public void applyTheme() {
        super.applyTheme();
        ThemePlugin.getInstance().applyBackgroundVariant(getActivity(), contentWrapper, R.color.bg_bar);
        ThemePlugin.getInstance().applyBackground(collectButton, R.drawable.selector_bar_item_collect);
        ThemePlugin.getInstance().applyTextColor(collectText, R.color.selector_text_question_more_dialog);
        ThemePlugin.getInstance().applyBackgroundVariant(collectDivider, R.color.bg_dialog_bottom_line);
    }

    private void refreshCollectState() {
        // The label follows the checked state: 取消收藏 when collected, otherwise 收藏本题.
        collectButton.setChecked(callback != null ? callback.isCollected() : false);
        collectText.setText(collectButton.isChecked() ? "取消收藏" : "收藏本题");
    }

    /**
     * Both values are read in onDialogCreated; a missing x gives 0.
     */
    public static Bundle newArguments(int x, String basePage) {
        Bundle args = new Bundle();
        args.putInt("position_x", x);
        args.putString("base_frog_page", basePage);
        return args;
    }

    /**
     * Set this before showing the dialog; it applies to all instances because the field is static.
     */
    public static void setCallback(NoteDetailMoreCallback c) {
        callback = c;
    }
}
