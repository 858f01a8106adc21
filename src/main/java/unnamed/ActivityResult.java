/*
 * Holds one activity result: its request code, result code and the returned Intent, all set in the
 * constructor.
 */
package unnamed;

import android.content.Intent;

public final class ActivityResult
{
  public Intent data;
  int requestCode;
  public int resultCode;
  
  public ActivityResult(int paramInt1, int paramInt2, Intent paramIntent)
  {
    this.requestCode = paramInt1;
    this.resultCode = paramInt2;
    this.data = paramIntent;
  }
}
