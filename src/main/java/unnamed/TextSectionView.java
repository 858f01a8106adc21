/*
 * A labeled section that shows plain string content in a padded, 1.25x line-spaced TextView whose
 * size follows selection changes.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.vallenix.android.gaozhong.ui.LabeledSectionView;
import com.gaokao.shensoiagpwioqetwt.R;

public final class TextSectionView extends LabeledSectionView implements SelectionListener {

  public TextSectionView(Context context) {
    super(context);
  }

  @Override
  protected final View createContentView() {
    TextView textView = new TextView(getContext());
    // An extra of 0 with a multiplier of 1.25 spaces lines at 125% of normal.
    textView.setLineSpacing(0, 1.25f);

    int padding = NotificationConfig.padding;
    textView.setPadding(padding, padding, padding, padding);
    textView.setTextColor(getResources().getColor(R.color.text_question));
    return textView;
  }

  /**
   * The content must be a String, and the content view must be the TextView from
   * createContentView.
   */
  @Override
  protected final void bindContent(View contentView, Object content) {
    ((TextView) contentView).setText((String) content);
  }

  @Override
  public final void onSelected(int size) {
    // contentView is the inherited field holding the view from createContentView.
    DimenUtils.setTextSize((TextView) contentView, size);
  }

}
