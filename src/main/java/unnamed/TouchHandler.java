/*
 * Abstract hook that takes a MotionEvent and returns a boolean.
 */
package unnamed;

import android.view.MotionEvent;

public abstract class TouchHandler
{

    public TouchHandler()
    {
    }

    public abstract boolean handleTouchEvent(MotionEvent motionevent);
}
