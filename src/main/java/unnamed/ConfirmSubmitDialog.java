/*
 * Alert dialog warning that questions remain unanswered, with its positive button relabelled to
 * submit.
 */
package unnamed;

public class ConfirmSubmitDialog
  extends CommonAlertDialog
{
  @Override
  protected final String getDescription()
  {
    return "你还有题目未做完，确定交卷吗？";
  }
  
  @Override
  protected final String getPositiveText()
  {
    return "交卷";
  }
}
