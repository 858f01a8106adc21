/*
 * Callbacks that the scratch bar calls: add a clear-page entry, undo one step, or redo one step.
 */
package unnamed;

public abstract class ScratchActions
{
	public abstract void onAddPath();

	public abstract void onUndo();

	public abstract void onRedo();
}
