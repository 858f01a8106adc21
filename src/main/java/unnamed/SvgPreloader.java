/*
 * Fetches SVG images that the given rich-text views reference but SvgBitmapCache lacks, and
 * redraws the owning views when a batch succeeds. preloadSvg collects the missing specs and a
 * per-view count, splitRequests cuts them into batches bounded by URL length, and requestSvg
 * rechecks the cache and issues each batch. Issued requests are kept in the SvgBatchLoader list so
 * cancel can stop them and clear the list.
 */
package unnamed;

import com.vallenix.android.gaozhong.ui.UniUbbView;

import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public final class SvgPreloader {
    /**
     * Holds the issued batch requests that cancel walks.
     */
    private SvgBatchLoader requests = new SvgBatchLoader();

    public final void cancel() {
        SvgBatchLoader svgBatchLoader = requests;
        if (!CollectionUtils.isEmpty(svgBatchLoader.requests)) {
            for (BatchSvgApi cancel : svgBatchLoader.requests) {
                cancel.cancel();
            }
            svgBatchLoader.requests.clear();
        }
    }

    public final void preloadSvg(List<UniUbbView> ubbViews) {
        if (!CollectionUtils.isEmpty(ubbViews)) {
            SvgBitmapCache cache = SvgBitmapCache.getInstance();
            List<ImageSpec> imageSpecs = new LinkedList<ImageSpec>();
            // svgCounts[i] is the number of uncached specs taken from view i, in the same order as
            // imageSpecs; splitRequests uses this to map a spec range back to its views (counts
            // [2,0,3] mean specs 0-1 belong to view 0 and specs 2-4 to view 2).
            int[] svgCounts = new int[ubbViews.size()];
            for (int i = 0; i < ubbViews.size(); i++) {
                List<ImageSpec> specList = ubbViews.get(i).getSvgList();
                int j;
                if (!CollectionUtils.isEmpty(specList)) {
                    j = 0;
                    for (ImageSpec spec : specList) {
                        // The cache is keyed by the raw image URL of each spec's source.
                        if (!cache.hasSvg(ApiUrls.getRawImageUrl(spec.source))) {
                            imageSpecs.add(spec);
                            j++;
                        }
                    }
                } else {
                    j = 0;
                }
                svgCounts[i] = j;
            }
            if (!imageSpecs.isEmpty()) {
                splitRequests(imageSpecs, ubbViews, svgCounts);
            }
        }
    }

    // Groups the specs into batches whose request URL stays within 1024 characters (a spec too
    // long to fit any batch is sent alone) and sends each batch together with the views that own its specs.
    private void splitRequests(List<ImageSpec> imageSpecs, List<UniUbbView> ubbViews, int[] svgCounts) {
        int size = imageSpecs.size();
        int length = ApiUrls.getSvgBatchUrl().length();
        // The budget is 1024 minus the base URL length, and each spec costs its encoded length
        // plus 3. With a 24-character base the budget is 1000, so two 400-character specs fit
        // (806), and a third (403) starts a new batch.
        int remaining = 1024 - length;
        int end = 0;
        int start = 0;
        int requestCount = 0;
        while (end < size) {
            int paramsLength = UrlUtils.urlEncode(imageSpecs.get(end).source, "UTF-8").length();
            if (paramsLength + 3 <= remaining || start == end) {
                paramsLength += 3;
                end++;
                remaining -= paramsLength;
                continue;
            }
            List<ImageSpec> subList = imageSpecs.subList(start, end);
            int counted = 0;
            int firstView = 0;
            // Skips views whose cumulative count does not exceed start, then extends lastView
            // until the cumulative count reaches end. With counts [2,0,3], start 2 and end 4, only
            // view 2 is picked.
            while (svgCounts[firstView] + counted <= start) {
                counted += svgCounts[firstView];
                firstView++;
            }
            int lastView = firstView;
            while (counted < end) {
                counted += svgCounts[lastView];
                lastView++;
            }
            Set<UniUbbView> views = new HashSet<UniUbbView>();
            for (; firstView < lastView; firstView++) {
                // Views that contributed no missing spec are left out of the redraw set.
                if (svgCounts[firstView] != 0) {
                    views.add(ubbViews.get(firstView));
                }
            }
            requestSvg(views, subList);
            requestCount++;
            // The spec at end was not consumed, so the loop reconsiders it with a fresh budget as
            // the first spec of the next batch.
            remaining = 1024 - length;
            start = end;
        }
        if (start < end) {
            // The final batch is sent with every view in ubbViews, so all of them redraw when it
            // succeeds.
            requestSvg(ubbViews, imageSpecs.subList(start, end));
            requestCount++;
        }
        String summary = imageSpecs.size() + " split to " + requestCount + " requests";
        LogUtils.logTag("svg");
    }

    private void requestSvg(Collection<UniUbbView> collection, List<ImageSpec> list) {
        if (!CollectionUtils.isEmpty(list)) {
            SvgBatchLoader svgBatchLoader = requests;
            final Collection<UniUbbView> views = collection;
            // Views are invalidated only on success; a failed batch triggers no redraw.
            ResultCallback<Boolean> resultCallback = new ResultCallback<Boolean>() {
                @Override
                public final void onResult(Boolean success) {
                    if (success) {
                        if (!CollectionUtils.isEmpty(views)) {
                            for (UniUbbView view : views) {
                                view.invalidateDrawnParagraphs();
                            }
                        }
                    }
                }
            };
            if (!CollectionUtils.isEmpty(list)) {
                SvgBitmapCache cache = SvgBitmapCache.getInstance();
                List<ImageSpec> pending = new LinkedList<ImageSpec>();
                for (ImageSpec imageSpec : list) {
                    // The cache is checked again, so specs cached since preloadSvg ran are
                    // dropped; if none remain, the callback runs at once with true and no request
                    // is made.
                    if (!cache.hasSvg(ApiUrls.getRawImageUrl(imageSpec.source))) {
                        pending.add(imageSpec);
                    }
                }
                if (pending.isEmpty()) {
                    resultCallback.onResult(true);
                } else {
                    // The pending ids are joined and URL-encoded onto the batch URL, and the
                    // request is registered with the loader before it starts so cancel can reach
                    // it.
                    String joinIds = SvgBatchLoader.joinIds(pending);
                    String svgBatchUrl = ApiUrls.getSvgBatchUrl() + UrlUtils.urlEncode(joinIds, "UTF-8");
                    BatchSvgApi batchSvgApi = new SvgBatchRequest(svgBatchLoader, svgBatchUrl, pending, cache, resultCallback);
                    svgBatchLoader.requests.add(batchSvgApi);
                    batchSvgApi.call(null);
                }
            }
        }
    }
}
