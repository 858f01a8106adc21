/*
 * Loading dialog shown while questions are generated automatically.
 */
package unnamed;

public class SmartPaperDialog
  extends PlainActivityFragment
{
  @Override
  protected final String getLoadingMessage()
  {
    return "智能出题中";
  }
}
