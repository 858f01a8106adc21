/*
 * Returns a UserAnswer's question id so that getUserAnswers can match the fetched answers to the
 * requested question ids.
 */
package unnamed;

import com.vallenix.android.gaozhong.data.question.UserAnswer;

final class UserAnswerKeyExtractor implements IntIdProvider {

    final UserAnswerTable table;

    UserAnswerKeyExtractor(UserAnswerTable useranswertable) {
        table = useranswertable;
    }

    @Override
    public final int getId2(Object obj) {
        return ((UserAnswer)obj).getQuestionId();
    }
}
