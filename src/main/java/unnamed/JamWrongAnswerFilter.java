/*
 * Wrong-answer filter for jams that also counts a question as wrong when its stored comment is
 * valid and has a wrong status.
 */
package unnamed;

import com.vallenix.android.gaozhong.data.exercise.Exercise;
import com.vallenix.android.gaozhong.data.exercise.ExerciseReport;
import com.vallenix.android.s.homework.Comment;

import java.util.List;

public final class JamWrongAnswerFilter extends WrongAnswerFilter {
    private Comment[] comments;

    public JamWrongAnswerFilter(Exercise exercise, ExerciseReport report, int homeworkId) {
        super(exercise, report);
        List<Integer> questionIds = CollectionUtils.toList(exercise.getSheet().getQuestionIds());
        // Comments are loaded once at construction, in the order of the sheet's question ids.
        this.comments = HomeworkStore.getInstance().getComments(homeworkId, questionIds);
    }

    @Override
    public final boolean isWrongAt(int i) {
        Comment comment = (Comment) CollectionUtils.getOrNull(this.comments, i);
        // The base check comes first. isValidComment is checked before statusWrong, so a comment
        // that fails validation is never asked for its status.
        return super.isWrongAt(i) || (AnswerDisplayUtil.isValidComment(comment) && comment.statusWrong());
    }
}
