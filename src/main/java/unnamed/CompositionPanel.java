/*
 * Builds a vertical panel of a content text view and a clickable text view in code, with no layout
 * file. setAnswer keeps the answer and looks up its composition text in QuestionCache by text id.
 * A click passes the kept answer to the delegate; the delegate may be set after construction, and
 * clicks before that do nothing.
 */
package unnamed;

import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.gaozhong.data.question.Answer;
import com.vallenix.android.gaozhong.data.question.CompositionAnswer;
import com.vallenix.android.s.data.question.Text;

/**
 * Answer area of a composition question: the composition written so far and a button that asks
 * the delegate to open the editor with it.
 */
public final class CompositionPanel extends LinearLayout {

    private final TextView contentView;
    private final TextView editButton;
    private CompositionDelegate delegate;
    private Answer answer;

    public CompositionPanel(FbActivity activity) {
        super(activity);
        setOrientation(VERTICAL);
        contentView = new TextView(activity);
        editButton = new TextView(activity);
        addView(contentView);
        addView(editButton);
        editButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (delegate != null) {
                    delegate.onEdit(answer);
                }
            }
        });
        // Starts in the empty state, so the button has its label before any answer arrives.
        setAnswer(null);
    }

    public void setDelegate(CompositionDelegate delegate) {
        this.delegate = delegate;
    }

    /**
     * Shows the composition saved for the answer; null or an empty composition offers writing one.
     */
    public void setAnswer(Answer answer) {
        this.answer = answer;
        String content = null;
        // An answer that is not a CompositionAnswer, or has no text meta, is treated like no
        // composition.
        if (answer instanceof CompositionAnswer && ((CompositionAnswer) answer).getTextMeta() != null) {
            Text text = QuestionCache.getText(((CompositionAnswer) answer).getTextMeta().getTextId());
            // A text missing from the cache leaves content null and so counts as empty too.
            content = text == null ? null : text.getContent();
        }
        // Blank content hides the content view and gives the button one label; otherwise the
        // content shows and the button gets the other label.
        boolean empty = StringUtils.isBlank(content);
        contentView.setText(empty ? "" : content);
        contentView.setVisibility(empty ? GONE : VISIBLE);
        editButton.setText(empty ? "\u5199\u4f5c\u6587" : "\u4fee\u6539\u4f5c\u6587");
    }

    public void setTextSize(float textSize) {
        // The size is taken in raw pixels, not scaled units, so callers pass a pixel value.
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
    }
}
