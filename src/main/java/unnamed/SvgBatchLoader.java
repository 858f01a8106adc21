package unnamed;

import android.os.AsyncTask;

import java.util.LinkedList;
import java.util.List;

/**
 * Fetches SVG texts: one by url (kept in the svg table), or many at once through the batch
 * requests that are listed here while they run.
 */
public final class SvgBatchLoader {
    /**
     * Batch requests still running; each one removes itself from this list when it finishes.
     */
    final List<BatchSvgApi> requests = new LinkedList<BatchSvgApi>();

    /** The image sources joined by commas, as the batch url takes them. */
    public static String joinIds(List<ImageSpec> specs) {
        StringBuilder ids = new StringBuilder();
        for (ImageSpec spec : specs) {
            // No comma before the first id, so sources a, b and c give "a,b,c".
            ids.append(ids.length() > 0 ? "," : "").append(spec.source);
        }
        return ids.toString();
    }

    /** Gives the SVG text at url to the callback on the main thread; a failed load gives nothing. */
    public void loadSvg(final String url, final ResultCallback callback) {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                SvgBitmapCache cache = SvgBitmapCache.getInstance();
                String svg = cache.getSvg(url);
                // Only a miss in the svg table goes to the network, and only a 200 body is stored.
                if (svg == null) {
                    try {
                        HttpResponse response = HttpExecutor.execute(HttpExecutor.getDefaultClient(), new GetRequest(url));
                        if (HttpUtils.getStatusCode(response) == 200) {
                            svg = HttpUtils.readString(response);
                            cache.putSvg(url, svg);
                        }
                    } catch (Exception e) {
                        // A failed load is logged and yields null.
                        LogUtils.logErrorWithThrowable(SvgBatchLoader.this, url, e);
                    }
                }
                return svg;
            }

            @Override
            protected void onPostExecute(String svg) {
                // So the callback is never called for a failed load.
                if (svg != null) {
                    callback.onResult(svg);
                }
            }
        }.execute();
    }
}
