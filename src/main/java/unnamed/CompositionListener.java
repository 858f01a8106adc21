/*
 * Callbacks an editor uses to report a changed answer and closing.
 */
package unnamed;

import com.vallenix.android.gaozhong.data.question.CompositionAnswer;

public interface CompositionListener {

    void onClose();

    void onAnswerChanged(CompositionAnswer compositionAnswer);
}
