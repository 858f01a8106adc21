/*
 * Returns a QuestionInfo's question id so that getByIds can put each parsed row in the slot of its
 * requested id.
 */
package unnamed;

import com.vallenix.android.gaozhong.data.question.QuestionInfo;

final class QuestionInfoByIdKey implements IntIdProvider {

    final QuestionInfoTable table;

    QuestionInfoByIdKey(QuestionInfoTable questioninfotable) {
        table = questioninfotable;
    }

    @Override
    public final int getId2(Object obj) {
        return ((QuestionInfo)obj).getQuestionId();
    }
}
