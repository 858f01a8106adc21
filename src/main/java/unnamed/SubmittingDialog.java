/*
 * Loading dialog whose message comes from the submitting string resource.
 */
package unnamed;

import com.gaokao.shensoiagpwioqetwt.R;

public class SubmittingDialog
  extends LoadingDialogFragment
{
  @Override
  protected final String getLoadingMessage()
  {
    return getResources().getString(R.string.submitting);
  }
}
