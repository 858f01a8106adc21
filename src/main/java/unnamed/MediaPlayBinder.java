/*
 * Binder that hands a bound client the MediaPlayService it was built with, so the client can call
 * that service directly.
 */
package unnamed;

import android.os.Binder;

import com.vallenix.android.gaozhong.service.MediaPlayService;

public final class MediaPlayBinder
  extends Binder
{
  final MediaPlayService service;
  
  public MediaPlayBinder(MediaPlayService paramMediaPlayService)
  {
    this.service = paramMediaPlayService;
  }
  
  public final MediaPlayService getService()
  {
    return this.service;
  }
}
