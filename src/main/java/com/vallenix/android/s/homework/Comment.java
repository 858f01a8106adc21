/*
 * Holds the marking result for one question: a status code, update time, voice notes, scratch data
 * and a new-flag, and turns the status into an answer status and a solution display mode.
 */
package com.vallenix.android.s.homework;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.gaozhong.ui.question.QuestionPanel;

import java.util.List;
import java.util.Map;

public class Comment
  extends BaseData
{
  public static final int STATUS_HALF_RIGHT = 0;
  public static final int STATUS_RIGHT = 1;
  public static final int STATUS_UNCOMMENT = -2;
  public static final int STATUS_WRONG = -1;
  private boolean empty;
  private boolean hasNew;
  private int questionId;
  private Map<String, String> scratches;
  private int status;
  private long updatedTime;
  private List<CommentVoice> voices;

  /**
   * Returns 1, 0 and -1 unchanged; any other status, including -2, yields 12.
   */
  public int getAnswerStatus()
  {
    switch (this.status)
    {
    default:
      return 12;
    case 1:
      return 1;
    case 0:
      return 0;
    case -1:
    }
    return -1;
  }

  public int getQuestionId()
  {
    return this.questionId;
  }

  /**
   * Half-right (0) counts as wrong here, so status 0 gives SOLUTION_WRONG and only -2 gives plain
   * SOLUTION.
   */
  public QuestionPanel.Mode getSolutionMode()
  {
    if (statusCorrect())
      return QuestionPanel.Mode.SOLUTION_RIGHT;
    if (statusWrong())
      return QuestionPanel.Mode.SOLUTION_WRONG;
    return QuestionPanel.Mode.SOLUTION;
  }

  public int getStatus()
  {
    return this.status;
  }

  public Map<String, String> getScratches()
  {
    return this.scratches;
  }

  public long getUpdatedTime()
  {
    return this.updatedTime;
  }

  public List<CommentVoice> getVoices()
  {
    return this.voices;
  }

  public boolean isEmpty()
  {
    return this.empty;
  }

  public boolean isHasNew()
  {
    return this.hasNew;
  }

  public void setHasNew(boolean hasNew)
  {
    this.hasNew = hasNew;
  }

  public void setQuestionId(int questionId)
  {
    this.questionId = questionId;
  }

  public boolean statusCorrect()
  {
    return this.status == 1;
  }

  /**
   * Depends only on a positive update time, not on the status code.
   */
  public boolean statusValid()
  {
    return this.updatedTime > 0L;
  }

  /**
   * True for every code except 1 and -2.
   */
  public boolean statusWrong()
  {
    return (!statusCorrect()) && (this.status != -2);
  }
}
