package unnamed;

import com.vallenix.android.gaozhong.data.question.Answer;

/**
 * Asked to open the composition editor for the current answer (null when none).
 */
public interface CompositionDelegate {
    /**
     * answer may be null or another answer type; the panel passes on whatever it was last given.
     */
    void onEdit(Answer answer);
}
