/*
 * Alert dialog explaining that other provinces' questions may appear and the range can be set,
 * with null negative text.
 */
package unnamed;

public class ScopeHintDialog
  extends CommonAlertDialog
{
  @Override
  protected final String getDescription()
  {
    return "因为所考查知识点一致，其他省份的真题和优质模拟题也会出现在一些练习中，你可以在设置页面中设置出题范围";
  }
  
  @Override
  protected final String getNegativeText()
  {
    return null;
  }
}
