/*
 * Shows a translucent popup menu for a marked question, with a delete row and a font-size bar,
 * positioned under the point where it was opened. A caller builds the arguments with
 * createArguments, and onDialogCreated reads back the x position and page name to place the top
 * line and tag log events. User choices leave the dialog as events posted on the inherited
 * lifecycle: a DeleteItemAction for delete and an "update.text.size" action for a font change.
 * Touching outside the menu content dismisses it, and so does choosing delete.
 */
package unnamed;

import android.app.Dialog;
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

public class MarkedQuestionMoreDialog extends BaseDialogFragment2 {

    @InjectView(id = R.id.wrapper_content)
    private ViewGroup contentWrapper;

    @InjectView(id = R.id.dialog_top_line)
    private DialogTopLine topLine;

    @InjectView(id = R.id.wrapper_delete)
    private ViewGroup deleteWrapper;

    @InjectView(id = R.id.btn_delete)
    private CheckedTextView deleteButton;

    @InjectView(id = R.id.text_delete)
    private TextView deleteText;

    @InjectView(id = R.id.divider_delete)
    private View deleteDivider;

    @InjectView(id = R.id.font_bar)
    private FontBar fontBar;

    /**
     * Read from SubjectManager when the dialog is created and passed to font-size click logging.
     */
    int subjectId;
    /**
     * Page name taken from the "base_frog_page" argument; it is null if the caller did not supply
     * it.
     */
    String frogPage;

    @Override
    public final Dialog createDialog(Bundle savedInstanceState) {
        // The translucent theme with no title bar lets the full-screen root container catch
        // touches around the menu content.
        Dialog dialog = new Dialog((FbActivity) getActivity(),
                android.R.style.Theme_Translucent_NoTitleBar);
        LayoutInflater inflater = LayoutInflater.from((FbActivity) getActivity());
        View contentView = inflater.inflate(R.layout.misc_dialog_marked_question_more, null);
        dialog.setContentView(contentView);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        // The root fills the dialog, so a tap outside the inner content both closes the menu and
        // resets the input tag cache state.
        dialog.findViewById(R.id.container_root).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                MarkedQuestionMoreDialog.this.dismiss();
                InputTagUtil.applyCacheState(false);
            }
        });
        return dialog;
    }

    @Override
    protected final void onDialogCreated(Dialog dialog) {
        super.onDialogCreated(dialog);
        // getArguments() must be non-null here, so the dialog has to be shown with a Bundle from
        // createArguments.
        subjectId = SubjectManager.getSubjectId(getActivity(), false);
        frogPage = this.getArguments().getString("base_frog_page");
        deleteWrapper.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // The delete is not done here: the event is posted and whatever handles it on the
                // lifecycle removes the item.
                DeleteItemAction event = new DeleteItemAction();
                MarkedQuestionMoreDialog.this.lifecycle.post(event);
                MarkedQuestionMoreDialog.this.dismiss();
            }
        });

        int posX = this.getArguments().getInt("position_x", 0);
        int screenWidth = AppPreferences.getInstance().getScreenWidth();
        int menuWidth = getResources().getDimensionPixelSize(R.dimen.question_more_menu_width);
        // The top line spans from the menu's left edge to the tap point. For example, menuWidth
        // 300, screenWidth 1080 and posX 1000 give 300 - 80 = 220 px. If posX is the default 0,
        // the result is usually negative.
        int lineWidth = menuWidth - (screenWidth - posX);
        topLine.setLineWidth(lineWidth);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT. The top margin comes from the line view's
        // own offset.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, -2);
        lp.setMargins(0, topLine.getLineOffset(), 0, 0);
        topLine.setLayoutParams(lp);
        fontBar.setDelegate(new IndexCallback() {
            @Override
            public final void onSelected(int index) {
                // Picking the size that is already active does nothing, so no duplicate log or
                // refresh happens.
                if(SettingsManager.getInstance().getFontSize() != index) {
                    FrogLogger logger = FrogLogger.getInstance();
                    int subjectId = MarkedQuestionMoreDialog.this.subjectId;
                    logger.logSubjectClick(subjectId, frogPage,
                            FrogLogger.getSizeLabel(index));
                    // Caches are re-enabled and the shared view holder is recycled so that text
                    // views are rebuilt at the new size rather than reused.
                    UbbSelectorCache.setEnabledForAll(true);
                    CorrectionSelectorCache.setAllInteractive(true);
                    UbbViewHolder.getInstance().recycleView();
                    ActionEvent event = new ActionEvent("update.text.size");
                    // The new size is stored before the event is posted, so any handler that reads
                    // SettingsManager in response sees the updated value.
                    SettingsManager.getInstance().setFontSize(index);
                    MarkedQuestionMoreDialog.this.lifecycle.post(event);
                }
            }
        });
        // Runs after the delegate is attached, so the bar starts on the current size.
        fontBar.setDefaultFontSize(SettingsManager.getInstance().getFontSize());
    }

    @Override
    public final void applyTheme() {
        super.applyTheme();
        ThemePlugin.getInstance().applyBackgroundVariant(getActivity(), contentWrapper,
                R.color.bg_bar);
        ThemePlugin.getInstance().applyBackground(deleteButton,
                R.drawable.selector_bar_item_remove);
        ThemePlugin.getInstance().applyTextColor(deleteText,
                R.color.selector_text_question_more_dialog);
        ThemePlugin.getInstance().applyBackgroundVariant(deleteDivider,
                R.color.bg_dialog_bottom_line);
    }

    /**
     * The keys written here must match those read in onDialogCreated. framePage becomes the page
     * name used in click logs.
     */
    public static Bundle createArguments(int positionX, String framePage) {
        Bundle arguments = new Bundle();
        arguments.putInt("position_x", positionX);
        arguments.putString("base_frog_page", framePage);
        return arguments;
    }
}
