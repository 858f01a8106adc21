/*
 * Read-only drawing state for ScratchView: the paint, all strokes, per-stroke visibility, the
 * active count, and the stroke in progress.
 */
package unnamed;

import android.graphics.Paint;
import android.graphics.Path;

import java.util.List;

public abstract class ScratchModel
{
	public abstract Path getCurrentPath();

	public abstract int getPathCount();

	public abstract Paint getPaint();

	public abstract List<Path> getPaths();

	public abstract List<Boolean> getVisibility();
}
