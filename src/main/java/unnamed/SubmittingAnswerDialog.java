/*
 * Loading dialog with a submitting-answers message, overridden as public.
 */
package unnamed;

public class SubmittingAnswerDialog
  extends PlainActivityFragment
{
  @Override
  public String getLoadingMessage()
  {
    return "正在提交答案";
  }
}
