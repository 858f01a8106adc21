/*
 * Shows a dialog where the user types a correction. While the text changes, a watcher turns the
 * submit button on or off. On submit, the typed text is put into an Intent, wrapped in an
 * ActionEvent and posted to the lifecycle bus, and the dialog is dismissed. applyTheme restyles
 * the container, title, input hint, dividers and both buttons through the shared ThemePlugin.
 */
package unnamed;

import android.app.Dialog;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.common.theme.ThemePlugin;
import com.gaokao.shensoiagpwioqetwt.R;

public class CorrectionDialog extends ConfirmDialog {

  @ViewInject(id = R.id.container_info)
  private View infoContainer;
  @ViewInject(id = R.id.text_title)
  private TextView titleView;
  @ViewInject(id = R.id.divider_top)
  private View topDivider;
  @ViewInject(id = R.id.divider_middle)
  private View middleDivider;
  @ViewInject(id = R.id.btn_positive)
  TextView positiveButton;
  @ViewInject(id = R.id.btn_negative)
  private TextView negativeButton;

  @ViewInject(id = R.id.input_text)
  EditText inputText;

  /**
   * Holds the sequence passed to the last beforeTextChanged call. It is read in afterTextChanged
   * and starts as "" on each bind.
   */
  CharSequence lastText;

  @Override
  protected final Dialog createThemedDialog() {
    return new Dialog((FbActivity) getActivity(), android.R.style.Theme_Dialog);
  }

  @Override
  protected final void bindContent(Dialog dialog) {
    // Reset on every bind so the button rule starts from an empty previous text.
    lastText = "";
    // Submit starts disabled, so an untouched dialog cannot post empty content.
    positiveButton.setEnabled(false);
    inputText.addTextChangedListener(new TextWatcher() {

      @Override
      public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
        lastText = s;
      }

      @Override
      public final void onTextChanged(CharSequence s, int start, int before, int count) {

      }

      @Override
      public final void afterTextChanged(Editable s) {
        String text = inputText.getText().toString();
        int lastLength = lastText.length();
        // Enables submit only when the text before this edit was non-empty and the current text
        // has non-whitespace content; in every other case submit is disabled.
        if (lastLength > 0 && !StringUtils.isBlank(text)) {
          positiveButton.setEnabled(true);
        } else {
          positiveButton.setEnabled(false);
        }
      }
    });
  }

  @Override
  protected final String getPositiveText() {
    return "提交";
  }

  @Override
  protected final String getNegativeText() {
    return "返回";
  }

  /**
   * Reads the current input, posts it under the action "submit.question.correction" with the extra
   * "content", and then dismisses.
   */
  @Override
  protected final void onPositiveClick() {
    String content = inputText.getText().toString();
    Intent intent = new Intent();
    intent.setAction("submit.question.correction");
    intent.putExtra("content", content);
    ActionEvent evt = new ActionEvent(intent);
    lifecycle.post(evt);
    // Dismissed only after posting, so the event is sent before the dialog closes.
    dismiss();
  }

  @Override
  protected final int getLayoutResId() {
    return R.layout.dialog_question_correction;
  }

  @Override
  public final void applyTheme() {
    // The base styling runs first; the calls below then override the views this layout adds.
    super.applyTheme();
    ThemePlugin.getInstance().applyBackground(infoContainer, R.drawable.shape_dialog_bg_noborder);
    ThemePlugin.getInstance().applyTextColor(titleView, R.color.text_title);
    ThemePlugin.getInstance().applyHintTextColor(inputText, R.color.text_edit_hint);
    ThemePlugin.getInstance().applyBackgroundVariant(topDivider,
        R.color.divider_common_dialog_button);
    ThemePlugin.getInstance().applyBackgroundVariant(middleDivider,
        R.color.divider_common_dialog_button);
    ThemePlugin.getInstance().applyBackground(negativeButton,
        R.drawable.selector_dialog_common_btn_left);
    ThemePlugin.getInstance().applyTextColor(negativeButton,
        R.color.selector_text_dialog_common_btn);
    ThemePlugin.getInstance().applyBackground(positiveButton,
        R.drawable.selector_dialog_common_btn_right);
    ThemePlugin.getInstance().applyTextColor(positiveButton,
        R.color.selector_text_dialog_common_btn);
  }
}
