/*
 * Alert dialog asking whether to play audio over a 2G/3G connection, given the data use.
 */
package unnamed;

public class TrafficWarningDialog
  extends CommonAlertDialog
{
  @Override
  protected final String getDescription()
  {
    return "在2G/3G网络下播放音频会带来流量消耗，要播放吗？";
  }
  
  @Override
  protected final String getTitle()
  {
    return "正在使用流量播放";
  }
}
