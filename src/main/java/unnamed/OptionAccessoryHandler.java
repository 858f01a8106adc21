/*
 * Base for question pages that turn a question's option accessories into callbacks.
 * handleAccessories walks the accessories for the question and calls onOptions once for each plain
 * or rich option accessory, passing the question's id and type. Other accessory kinds are skipped,
 * and an empty or missing list does nothing.
 */
package unnamed;

import com.vallenix.android.gaozhong.data.question.Accessory;
import com.vallenix.android.gaozhong.data.question.OptionAccessory;
import com.vallenix.android.gaozhong.data.question.Question;
import com.vallenix.android.gaozhong.data.question.RichOptionAccessory;

public abstract class OptionAccessoryHandler<T extends Question>
        extends BaseQuestionFragment<T> {

    protected final void handleAccessories(Question question) {
        Accessory[] accessories = AccessoryUtils.getAccessoriesForQuestion(question);
        if (ArrayUtils.isEmpty(accessories)) {
            return;
        }

        int type = question.getType();

        // Order is kept and both kinds are handled the same way, so a question with two option
        // accessories gets two onOptions calls.
        for (Accessory accessory : accessories) {
            if (accessory instanceof OptionAccessory) {
                onOptions(
                        question,
                        question.getId(),
                        ((OptionAccessory) accessory).getOptions(),
                        type
                );
                continue;
            }
            if (!(accessory instanceof RichOptionAccessory)) {
                continue;
            }
            onOptions(
                    question,
                    question.getId(),
                    ((RichOptionAccessory) accessory).getOptions(),
                    type
            );
        }
    }

    protected abstract void onOptions(Question question, int questionId, String[] options, int type);
}
