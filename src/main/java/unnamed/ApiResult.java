package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects holders in insertion order; count is never updated by add.
 */
public final class ApiResult
{

	int count;

	Context context;

	List<ResourceHolder> items;

	public ApiResult(Context context)
	{
		this.context = context;
		items = new ArrayList<ResourceHolder>();
	}

	public final void add(final ResourceHolder holder)
	{
		items.add(holder);
	}
}
