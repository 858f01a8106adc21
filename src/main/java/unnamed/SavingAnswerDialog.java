/*
 * Loading dialog showing a saving-answers message, with isCancelable2 returning false.
 */
package unnamed;

public class SavingAnswerDialog
  extends PlainActivityFragment
{
  @Override
  protected final boolean isCancelable2()
  {
    return false;
  }
  
  @Override
  protected final String getLoadingMessage()
  {
    return "正在保存答案";
  }
}
