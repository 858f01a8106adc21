/*
 * Builds a filtered view of an exercise's question sheet. rebuild walks each chapter's slice of
 * the sheet's question id array and keeps the positions that isVisible accepts. For those
 * positions it fills three parallel lists: the kept ids, their sheet positions, and whether each
 * position appears in the chapter's optionals. Chapters with no kept questions are dropped.
 * getQuestionIds builds lazily, but indexes, chapters and optionalFlags stay null until a build
 * has run, so getUserAnswer and indexOfQuestion need one first. Subclasses narrow the selection by
 * overriding isVisible.
 */
package unnamed;

import com.vallenix.android.gaozhong.data.exercise.Exercise;
import com.vallenix.android.gaozhong.data.question.Chapter;
import com.vallenix.android.gaozhong.data.question.UserAnswer;

import java.util.ArrayList;
import java.util.List;

public class ChapterFilter
{
  public Chapter[] chapters;
  public Exercise exercise;
  public int[] indexes;
  private List<Integer> questionIds;
  public boolean[] optionalFlags;
  
  public ChapterFilter(Exercise paramExercise)
  {
    this.exercise = paramExercise;
  }
  
  public final void rebuild()
  {
    List<Integer> localQuestionIds = new ArrayList<>();
    List<Integer> localIndexes = new ArrayList<>();
    List<Chapter> localChapters = new ArrayList<>();
    List<Boolean> localOptionalFlags = new ArrayList<>();
    int[] allQuestionIds = this.exercise.getSheet().getQuestionIds();
    Chapter[] allChapters = this.exercise.getSheet().getChapters();
    int index = 0;
    for (Chapter chapter : allChapters)
    {
      // Each chapter owns the next getQuestionCount positions of the sheet, so counts 3 and 2 give
      // the first chapter positions 0 to 2 and the second 3 to 4.
      int end = index + chapter.getQuestionCount();
      int visibleCount = 0;
      for (; index < end; index++) {
        // When the chapter counts add up to more than the id array's length, the positions past
        // its end are skipped rather than read.
        if ((index >= 0) && (index < allQuestionIds.length))
        {
          int questionId = allQuestionIds[index];
          if (isVisible(questionId, index))
          {
            localQuestionIds.add(Integer.valueOf(questionId));
            localIndexes.add(Integer.valueOf(index));
            visibleCount++;
            boolean optional = false;
            if (!ArrayUtils.isEmpty(chapter.getOptionals()))
            {
              int[] optionals = chapter.getOptionals();
              for (int optionalIndex : optionals) {
                if (optionalIndex == index)
                {
                  optional = true;
                  break;
                }
              }
            }
            localOptionalFlags.add(Boolean.valueOf(optional));
          }
        }
      }
      if (visibleCount > 0)
      {
        // A kept chapter is listed as a new Chapter built from the original with the visible
        // count, e.g. a chapter of 5 with 2 visible questions is listed with count 2.
        Chapter localChapter = new Chapter(chapter);
        localChapter.setQuestionCount(visibleCount);
        localChapters.add(localChapter);
      }
      index = end;
    }
    // The fields are assigned only after the loop, so the old build stays in place until the new
    // one is complete.
    this.questionIds = localQuestionIds;
    this.indexes = CollectionUtils.toIntArray(localIndexes);
    this.chapters = localChapters.toArray(new Chapter[localChapters.size()]);
    this.optionalFlags = CollectionUtils.toBooleanArray(localOptionalFlags);
  }
  
  /**
   * The default rule keeps positive question ids only; the sheet position is ignored here but
   * passed so subclasses can test per-position data.
   */
  protected boolean isVisible(int paramInt1, int paramInt2)
  {
    return paramInt1 > 0;
  }
  
  public final List<Integer> getQuestionIds()
  {
    // The first call builds; later calls return the cached list until rebuild runs again.
    if (this.questionIds == null) {
      rebuild();
    }
    return this.questionIds;
  }
  
  public final List<Integer> getQuestionIds2()
  {
    return getQuestionIds();
  }
  
  public final UserAnswer getUserAnswer(int paramInt)
  {
    // paramInt is a filtered position; indexes maps it back to the sheet position used to index
    // the exercise's user answers.
    return (UserAnswer)this.exercise.getUserAnswers().get(this.indexes[paramInt]);
  }
  
  /**
   * Reverses that mapping by linear search, returning -1 when the sheet position was filtered out.
   */
  public final int indexOfQuestion(int paramInt)
  {
    for (int i = 0; i < this.indexes.length; i++) {
      if (this.indexes[i] == paramInt) {
        return i;
      }
    }
    return -1;
  }
}
