package unnamed;

import android.view.MotionEvent;

/**
 * Hook that sees a touch event before normal dispatch.
 */
public abstract class TouchInterceptor {

  public abstract boolean onInterceptTouch(MotionEvent event);
}
