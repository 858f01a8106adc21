package unnamed;

import com.vallenix.android.common.exception.ApiException;

import java.util.List;

/**
 * Fetches the SVGs of several images at once, stores each under its image's raw URL and tells the
 * callback whether all arrived. It leaves its loader's request list when done.
 */
public class SvgBatchRequest extends BatchSvgApi {
    private final SvgBatchLoader loader;
    private final List<ImageSpec> specs;
    private final SvgBitmapCache cache;
    private final ResultCallback<Boolean> callback;

    public SvgBatchRequest(SvgBatchLoader loader, String url, List<ImageSpec> specs, SvgBitmapCache cache,
                           ResultCallback<Boolean> callback) {
        super(url);
        this.loader = loader;
        this.specs = specs;
        this.cache = cache;
        this.callback = callback;
    }

    @Override
    protected final void onSuccess(Object result) {
        List<String> svgs = (List<String>) result;
        // Complete only when the list matches the specs one to one by position and every entry is
        // non-null.
        boolean complete = svgs != null && svgs.size() == specs.size();
        // Stops at the first missing SVG; the ones before it stay cached.
        for (int i = 0; complete && i < specs.size(); i++) {
            if (svgs.get(i) == null) {
                complete = false;
            } else {
                // Stored under the raw image url of the spec's source.
                cache.putSvg(ApiUrls.getRawImageUrl(specs.get(i).source), svgs.get(i));
            }
        }
        callback.onResult(complete);
    }

    @Override
    protected final void onFailed(ApiException e) {
        super.onFailed(e);
        callback.onResult(false);
    }

    @Override
    protected final void onFinish() {
        loader.requests.remove(this);
    }
}
