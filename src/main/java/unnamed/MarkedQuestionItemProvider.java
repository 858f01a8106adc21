/*
 * Solution data provider that can also return the marked item behind an array index.
 */
package unnamed;

import com.vallenix.android.s.markedquestion.data.MarkedQuestionBaseItem;

public interface MarkedQuestionItemProvider extends SolutionDataProvider {
  MarkedQuestionBaseItem getMarkedItem(int arrayIndex);
}
