/*
 * Adds no behavior of its own to ContextAwareView; it only passes the context on to its
 * constructor.
 */
package unnamed;

import android.content.Context;

public class ContextAwareView2 extends ContextAwareView
{
	public ContextAwareView2(Context context)
	{
		super(context);
	}
}
