/*
 * Alert dialog whose only override is a short message asking whether to quit the exercise.
 */
package unnamed;

public class ConfirmQuitDialog
  extends CommonAlertDialog
{
  @Override
  protected final String getDescription()
  {
    return "确认要退出练习么？";
  }
}
