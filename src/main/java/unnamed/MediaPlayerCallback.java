/*
 * Listener for playback events: buffering turning on or off, prepare and select with an int value,
 * and start, pause, stop, complete and release.
 */
package unnamed;

public abstract interface MediaPlayerCallback
{
  public abstract void onBuffering(boolean paramBoolean);
  
  public abstract void onComplete();
  
  public abstract void onPause();
  
  public abstract void onRelease();
  
  public abstract void onPrepared(int paramInt);
  
  public abstract void onSelect(int paramInt);
  
  public abstract void onStart();
  
  public abstract void onStop();
}
