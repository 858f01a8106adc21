/*
 * Holds the blank views of a fill-in question and pushes answers into them. setAnswers stores a
 * copy and shows each answer; markResults shows the correct answer and whether each blank matched.
 * blanks must be set before either call.
 */
package unnamed;

import com.vallenix.android.gaozhong.data.question.BlankFillingAnswer;

import java.util.List;

/**
 * 填空题的答题控制器
 */
public final class BlankFillingController {
    /**
     * 小题空
     */
    public List<QuestionItem2> blanks;
    /**
     * 答案
     */
    public String[] answers;

    /**
     * 设置答案
     *
     * @param answers 答案列表
     */
    public final void setAnswers(String[] answers) {
        // Input whose length differs from the blank count is ignored. Blank strings are stored as
        // "", but the view still receives the original value.
        if (answers.length == blanks.size()) {
            this.answers = new String[answers.length];
            for (int i = 0; i < blanks.size(); i++) {
                if (StringUtils.isBlank(answers[i])) {
                    this.answers[i] = "";
                } else {
                    this.answers[i] = answers[i];
                }
                blanks.get(i).setTextValue3(answers[i]);
            }
        }
    }

    /**
     * 标记结果
     */
    public final void markResults(String[] userAnswers, String[] answers) {
        if (userAnswers.length == blanks.size()) {
            for (int i = 0; i < blanks.size(); i++) {
                String userAnswer = userAnswers[i];
                String answer = ArrayUtils.isEmpty(answers) ? null : answers[i];
                blanks.get(i).setTextValue2(answer, BlankFillingAnswer.isBlankCorrect(userAnswer, answer));
            }
        }
    }
}
