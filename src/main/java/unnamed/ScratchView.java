/*
 * Draws the active strokes after the newest clear marker, skipping those the model reports as off
 * screen, and then the stroke in progress.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.view.View;

import java.util.List;

public final class ScratchView extends View
{
	/**
	 * Must be set before the first draw, since onDraw reads it without a null check.
	 */
	ScratchModel source;

	public ScratchView(Context context)
	{
		super(context);
	}

	@Override
	protected final void onDraw(Canvas canvas)
	{
		int index;
		List<Path> paths = source.getPaths();
		List<Boolean> visibilities = source.getVisibility();
		if (paths.size() != 0)
		{
			// Only draw the strokes after the last cleared page
			for (index = source.getPathCount(); (index > 0) && (paths.get(index - 1) != ScratchFragment.EMPTY_PATH); index--)
				;
			// Example: with pathCount 5 and a marker at index 2, the backward scan stops at 3, so
			// entries 3 and 4 are drawn; min() keeps the loop inside the list when pathCount
			// exceeds its size.
			for (; index < Math.min(source.getPathCount(), paths.size()); index++)
			{
				if ((index >= visibilities.size()) || visibilities.get(index).booleanValue())
					canvas.drawPath(paths.get(index), source.getPaint());
			}
		}
		if (source.getCurrentPath() != null)
			canvas.drawPath(source.getCurrentPath(), source.getPaint());
	}
}
