/*
 * Callback with empty defaults: no retry, and the result and the error are ignored; subclasses
 * still implement handleHttpError.
 */
package unnamed;

import com.vallenix.android.common.exception.ApiException;
import com.vallenix.android.common.exception.HttpStatusException;

public abstract class ApiCallbackAdapter<T> implements ApiCallback<T>
{

	@Override
	public boolean shouldRetry(HttpStatusException ex)
	{
		return false;
	}

	@Override
	public void onResult(T loadResult)
	{
	}

	@Override
	public void onError(ApiException ex)
	{
	}
}
