/*
 * Background task that releases a media player off the calling thread.
 */
package unnamed;

import android.media.MediaPlayer;
import android.os.AsyncTask;

import com.vallenix.android.gaozhong.service.MediaPlayService;

public final class ReleasePlayersTask
  extends AsyncTask
{
  final MediaPlayService service;
  
  /**
   * The byte argument is ignored; it gives the public constructor a signature distinct from the
   * private one.
   */
  public ReleasePlayersTask(MediaPlayService paramMediaPlayService, byte paramByte)
  {
    this(paramMediaPlayService);
  }
  
  private ReleasePlayersTask(MediaPlayService paramMediaPlayService)
  {
    this.service = paramMediaPlayService;
  }
  
  protected final Object doInBackground(Object[] paramArrayOfObject)
  {
    // Expects the task to be executed with MediaPlayer arguments. Only element 0 is released, and
    // a null first element is skipped.
    MediaPlayer[] players = (MediaPlayer[])paramArrayOfObject;
    if (players[0] != null) {
      players[0].release();
    }
    return null;
  }
}
