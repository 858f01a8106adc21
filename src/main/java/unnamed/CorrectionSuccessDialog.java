/*
 * Alert dialog shown after a question correction succeeds. Its title and message come from string
 * resources, and it returns null as its negative button text.
 */
package unnamed;

import com.gaokao.shensoiagpwioqetwt.R;

public class CorrectionSuccessDialog
  extends CommonAlertDialog
{
  @Override
  protected final String getDescription()
  {
    return getResources().getString(R.string.submit_question_correction_success);
  }
  
  @Override
  protected final String getNegativeText()
  {
    return null;
  }
  
  @Override
  protected final String getTitle()
  {
    return getResources().getString(R.string.submit_question_correction_success_title);
  }
}
