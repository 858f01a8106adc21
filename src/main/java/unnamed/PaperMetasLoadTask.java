/*
 * Loads user metadata for a list of paper ids on an AsyncTask background thread. The ids are split
 * into groups of up to 100, and each group gets a PaperUserMetasApi stored in the exerciseGroups
 * map passed in. Each stored request is then run synchronously and its results are merged into
 * paperUserMetas. The listener is notified after every group that succeeds, not once at the end.
 */
package unnamed;

import android.os.AsyncTask;

import com.vallenix.android.common.exception.ApiException;
import com.vallenix.android.common.exception.RequestAbortedException;
import com.vallenix.android.s.data.paper.PaperUserMeta;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public final class PaperMetasLoadTask extends AsyncTask {
    private Map<Integer, PaperUserMeta> paperUserMetas;
    private Map<List<Integer>, PaperUserMetasApi> exerciseGroups;
    private List<Integer> paperIds;
    PaperLoadListener listener;

    @Override
    protected final Object doInBackground(Object[] params) {
        return loadMetas();
    }


    public PaperMetasLoadTask(Map<Integer, PaperUserMeta> paperUserMetas,
                              Map<List<Integer>, PaperUserMetasApi> exerciseGroups, List<Integer> paperIds,
                              PaperLoadListener listener) {
        this.paperUserMetas = paperUserMetas;
        this.exerciseGroups = exerciseGroups;
        this.paperIds = paperIds;
        this.listener = listener;
    }

    // 按每组 100 个试卷分批请求
    private Void loadMetas(){
        // Nothing happens when the meta map is null or there are no ids; otherwise the previous
        // metas are cleared first.
        if (paperUserMetas != null && !CollectionUtils.isEmpty(paperIds)) {
            paperUserMetas.clear();
            // Example: 250 ids give two full groups of 100 (indexes 0-99 and 100-199) and a
            // remainder group of 50 (indexes 200-249).
            int groupCount = paperIds.size() / 100;
            int groupLeftSize = paperIds.size() % 100;
            int i = 0;
            for (; i < groupCount; i++) {
                int[] groupPapers = ArrayUtils.toIntArray(paperIds.subList(i * 100, (i + 1) * 100).toArray(
                        new Integer[0]));
                PaperUserMetasApi paperUserMetasApi = new PaperUserMetasApi(groupPapers);
                exerciseGroups.put(Arrays.asList(ArrayUtils.toIntegerArray(groupPapers)),
                        paperUserMetasApi);
            }
            if (groupLeftSize > 0) {
                int[] groupPapers = ArrayUtils.toIntArray(paperIds
                        .subList(i * 100, i * 100 + groupLeftSize).toArray(new Integer[0]));
                PaperUserMetasApi paperUserMetasApi = new PaperUserMetasApi(groupPapers);
                exerciseGroups.put(Arrays.asList(ArrayUtils.toIntegerArray(groupPapers)),
                        paperUserMetasApi);
            }
            // Loops over every request in the map, including any entries that were put there
            // before this call.
            for (PaperUserMetasApi groupExercise : exerciseGroups.values()) {
                if (groupExercise != null) {
                    try {
                        Map<Integer, PaperUserMeta>
                                groupUserMetas = (Map<Integer, PaperUserMeta>) groupExercise.callSync(null, false);
                        paperUserMetas.putAll(groupUserMetas);
                        if(listener != null){
                            // onLoaded is posted through the session manager instead of being
                            // called on this background thread.
                            AppSessionManager.getSessionManager().post(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onLoaded();
                                }
                            });

                        }
                    } catch (ApiException e) {
                        // A failed or aborted group is logged and skipped, so the remaining groups
                        // still load.
                        LogUtils.logErrorWithThrowable(this, "", e);
                    } catch (RequestAbortedException e) {
                        LogUtils.logErrorWithThrowable(this, "", e);
                    }
                }
            }
        }
        return null;
    }
}
