package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects holders in insertion order; count is never updated by addMenuItem.
 */
public final class SwipeMenu
{

	/**
	 * Not kept in step with items; use items.size() for the real number.
	 */
	int count;

	Context context;

	public List<ResourceHolder> items;

	public SwipeMenu(Context context)
	{
		this.context = context;
		items = new ArrayList<ResourceHolder>();
	}

	public final void addMenuItem(final ResourceHolder holder)
	{
		// Kept in call order; the same holder added twice appears twice.
		items.add(holder);
	}
}
