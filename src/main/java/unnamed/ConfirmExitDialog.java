/*
 * Alert dialog asking whether to quit, noting unfinished work stays in the exercise history.
 */
package unnamed;

public class ConfirmExitDialog
  extends CommonAlertDialog
{
  @Override
  protected final String getDescription()
  {
    return "确认要退出练习么？退出后未完成的练习会保存在练习历史中";
  }
}
