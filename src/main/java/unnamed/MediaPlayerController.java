/*
 * Adds source handling to the platform MediaPlayerControl: setting a source, loading, preparing
 * (which may throw IOException), checking cache and load state, releasing, and registering a
 * MediaPlayerCallback.
 */
package unnamed;

import android.widget.MediaController;

import java.io.IOException;

public abstract interface MediaPlayerController
  extends MediaController.MediaPlayerControl
{
  public abstract boolean isCached(String paramString);
  
  public abstract boolean isLoaded();
  
  public abstract boolean load(String paramString);
  
  public abstract void prepare(String paramString)
    throws IOException;
  
  public abstract void release();
  
  public abstract void setListener(MediaPlayerCallback paramMediaPlayerCallback);
  
  public abstract void setSource(String paramString);
}
