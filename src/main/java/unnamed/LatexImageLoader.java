/*
 * Turns LaTeX formulas found in views into bitmaps, stores them in SvgBitmapCache keyed by a
 * per-formula URL, and redraws the views once images arrive. render collects the formulas not yet
 * cached and first tries a local render task. When that is skipped or fails, it splits the
 * formulas into batch network requests whose URLs stay under a 1024-character budget. Each batch
 * checks its results against the formula list and caches them under the same per-formula key that
 * render uses to test the cache. Batch requests are tracked so that cancelAll can cancel them.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.vallenix.android.gaozhong.ui.UniUbbView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * 数学公式图片加载
 */
public class LatexImageLoader {

    /**
     * The colour sent with every request is the configured name without its first character.
     */
    public static final String paramSuffix = NotificationConfig.questionColorName.substring(1);
    /**
     * Holds only network batch requests; local render tasks are not tracked and cannot be
     * cancelled here.
     */
    private List<BatchImageApi> pendingRequests = new ArrayList<>();

    /**
     * 批量请求公式图片, 完成后刷新对应的 view
     */
    final void requestBatch(final Collection<UniUbbView> views, final List<String> latexs, final int fontSize) {
        if (CollectionUtils.isEmpty((Collection<?>) latexs)) {
            return;
        }

        // Formulas are joined with commas and the whole string is URL-encoded, so every comma
        // takes three characters in the URL.
        String latexsUrl = StringUtils.join(latexs.toArray(new String[0]), ",");
        String url = String.format("%s?latexs=%s&fontSize=%d&color=%s", ApiUrls.getLatexBatchUrl(), UrlUtils.urlEncode(latexsUrl, "UTF-8"), fontSize, UrlUtils.urlEncode(paramSuffix, "UTF-8"));
        BatchImageApi batchApi = new BatchImageApi(url) {

            @Override
            protected void onSuccess(Object rawResult) { List<Bitmap> bitmaps = (List<Bitmap>) rawResult;
                super.onSuccess(bitmaps);

                // On a count mismatch nothing is cached and no view is redrawn, because results
                // cannot be paired with formulas.
                if (latexs.size() != bitmaps.size()) {
                    Logger2.logError(this, "GetBatchImageApi not match: " + getUrl());
                } else {
                    for (int i = 0; i < latexs.size(); ++i) {
                        // The cache key is the single-formula URL, the same key render checks, so
                        // a formula fetched in a batch counts as cached later.
                        String url = buildLatexUrl(latexs.get(i), fontSize);
                        Bitmap bt = bitmaps.get(i);
                        if (bt == null) {
                            Logger2.logError(this, "GetBatchImageApi null: " + url);
                        } else {
                            SvgBitmapCache.getInstance().put(url, bt);
                        }
                    }

                    if (!CollectionUtils.isEmpty((Collection<?>) views)) {
                        for (UniUbbView view : views) {
                            view.invalidateDrawnParagraphs();
                        }
                    }
                }
            }
        };
        pendingRequests.add(batchApi);
        batchApi.call(AppSessionManager.getSessionManager().getActivity());
    }

    static String buildLatexUrl(String latex, int fontSize) {
        return String.format("%s?latex=%s&fontSize=%d&color=%s", ApiUrls.getLatexUrl(), UrlUtils.urlEncode(latex, "UTF-8"), fontSize, UrlUtils.urlEncode(paramSuffix, "UTF-8"));
    }

    /**
     * 先尝试本地渲染未缓存的公式, 不可用时改为网络批量请求
     *
     * @param views
     * @param fontSize
     */
    public final void render(final List<UniUbbView> views, final int fontSize) {
        if (CollectionUtils.isEmpty((Collection<?>) views)) {
            return;
        }

        SvgBitmapCache cache = SvgBitmapCache.getInstance();
        final List<String> latexs = new LinkedList<>();
        // 组图中图片个数有时候为0
        final int []grouped = new int [views.size()];
        for (int i = 0; i < views.size(); ++i) {
            List<String> mediaLatexs = views.get(i).getLatexList();
            int count = 0;
            if (!CollectionUtils.isEmpty((Collection<?>) mediaLatexs)) {

                for (String latex : mediaLatexs) {
                    String key = buildLatexUrl(latex, fontSize);
                    if (!cache.contains(key)) {
                        latexs.add(latex);
                        ++ count;
                    }
                }
            }
            grouped[i] = count;
        }

        // Everything is already cached, so no render or request is needed.
        if (latexs.isEmpty()) {
            return;
        }

        new FormulaRenderTask(latexs, fontSize){

            @Override
            protected void onRendered(int count, String[] latexStrings, String[] picPaths) {
                // Each decoded file is cached under the same URL key the network path uses; a file
                // that fails to decode is logged and skipped.
                for (int i = 0; i < count; i++) {
                    String url = buildLatexUrl(latexStrings[i], fontSize);

                    Bitmap bt = BitmapFactory.decodeFile(picPaths[i]);
                    if (bt == null) {
                        Logger2.logError(this, "renderWithLocal null: " + url);
                    } else {
                        SvgBitmapCache.getInstance().put(url, bt);
                    }
                }

                if (!CollectionUtils.isEmpty((Collection<?>) views)) {
                    for (UniUbbView view : views) {
                        view.invalidateDrawnParagraphs();
                    }
                }
            }

            @Override
            protected void onSkipped() {
                Logger2.logError(LatexImageLoader.class, "renderWithLocal no-local");
                // Local rendering is unavailable here, so the same list is fetched from the
                // network with the same grouping.
                requestInBatches(latexs, fontSize, views, grouped);
            }

            @Override
            protected void onFailed() {
                Logger2.logError(LatexImageLoader.class, "renderWithLocal failed");
                requestInBatches(latexs, fontSize, views, grouped);
            }
        }.execute();
    }

    /**
     * 按 URL 长度上限把公式分成多批请求
     */
    private void requestInBatches(List<String> latexs, int fontSize, List<UniUbbView> views, int[] grouped) {
        // The budget is 1024 minus the length of the URL without formulas, and each formula costs
        // its encoded length plus 3 for its separator. For example, with 100 left and encoded
        // lengths 40, 40 and 30, the first two leave 14, the third (33) does not fit, so formulas
        // 0 and 1 are sent and the third starts a new batch.
        int totalSize = latexs.size();

        String prefix = String.format("%s?latexs=%s&fontSize=%d&color=%s",
                ApiUrls.getLatexBatchUrl(), "", fontSize, UrlUtils.urlEncode(paramSuffix, "UTF-8"));
        int leftSpace = 1024 - prefix.length();
        int batches = 0;
        int startIndex = 0;
        int endIndex = 0;
        while (endIndex < totalSize) {
            int currentLen = UrlUtils.urlEncode(latexs.get(endIndex), "UTF-8").length();
            int nextLen = currentLen + 3;
            // A formula that does not fit closes a non-empty current batch, and the same formula is
            // tried again in the next one; a formula too long for an empty batch goes alone.
            if (nextLen > leftSpace && endIndex > startIndex) {
                List<String> subList = latexs.subList(startIndex, endIndex);
                // 找出这批公式所属的 view
                int skip = 0, startUiIndex = 0;
                // Uses the running sums of grouped to find the first view with a formula at
                // startIndex; with [2, 0, 1] and startIndex 0 it stops at view 0.
                while (skip + grouped[startUiIndex] <= startIndex) {
                    skip += grouped[startUiIndex];
                    ++startUiIndex;
                }
                int endUiIndex = startUiIndex;
                // Advances until the sums reach endIndex; with [2, 0, 1] and endIndex 2 it stops
                // after view 0, so only view A is redrawn for that batch.
                while (skip < endIndex) {
                    skip += grouped[endUiIndex];
                    ++ endUiIndex;
                }
                Set<UniUbbView> subViews = new HashSet<>();
                for (int i = startUiIndex; i < endUiIndex; ++i) {
                    // Views that had no uncached formula are left out, because this batch does not
                    // affect them.
                    if (grouped[i] != 0) {
                        subViews.add(views.get(i));
                    }
                }
                requestBatch(subViews, subList, fontSize);
                ++ batches;
                startIndex = endIndex;
                leftSpace = 1024 - prefix.length();
                continue;
            }
            leftSpace -= nextLen;
            ++ endIndex;
        }
        // 剩余的公式作为最后一批
        if (startIndex < endIndex) {
            // The last batch redraws every view instead of only the views it covers.
            requestBatch(views, latexs.subList(startIndex, endIndex), fontSize);
            ++ batches;
        }

        String msg = latexs.size() + " split to " + batches + " requests";
        Logger2.logTag("formula");
    }

    /**
     * 使用设置中的字号渲染
     */
    public final void render(List<UniUbbView> views) {
        // Converts the font size from settings to pixels, so cache keys and requests use pixel
        // sizes.
        render(views, DimenUtils.toPixels(SettingsManager.getInstance().getFontSize()));
    }

    /**
     * 取消所有未完成的请求
     */
    public final void cancelAll() {
        // Cancels each tracked batch request and empties the list; requests already finished are
        // cancelled again without harm only if their cancel allows it, so nothing is assumed about
        // them here.
        if (!CollectionUtils.isEmpty((Collection<?>) pendingRequests)) {
            for (BatchImageApi request : pendingRequests) {
                request.cancel();
            }
            pendingRequests.clear();
        }
    }
}
