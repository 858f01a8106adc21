/*
 * Caches a user's papers and per-paper user metadata in DbTables through static methods. Papers
 * are stored under the logged-in user id together with course, prefix and limit. When no user is
 * logged in, the error is logged; saving then does nothing and reading returns null. Metadata is
 * saved and read by course and paper id in the exercise record table.
 */
package unnamed;

import com.vallenix.android.gaozhong.exception.NotLoginException;
import com.vallenix.android.s.data.paper.Paper;
import com.vallenix.android.s.data.paper.PaperUserMeta;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用户试卷缓存
 *
 */
public class PaperStore {
    private static PaperStore instance = null;

    private PaperStore() {
    }

    public static PaperStore getInstance() {
        if (instance == null) {
            synchronized (PaperStore.class) {
                if (instance == null) {
                    instance = new PaperStore();
                }
            }
        }
        return instance;
    }

    public static void savePapers(List<Paper> data, int tiCourse, int prefix, int limit) {
        int userId;
        try {
            userId = UserLogic.getInstance().getUserIdOrThrow();
        } catch (NotLoginException e) {
            LogUtils.logErrorWithThrowable("PaperStore", "", e);
            return;
        }
        // An empty list writes nothing.
        if (!CollectionUtils.isEmpty(data)) {
            DbTables.getExerciseTable().savePapers(data, userId, tiCourse, prefix, limit);
        }
    }

    public static List<Paper> getPapers(int tiCourse, int prefix, int limit) {
        int userId;
        try {
            userId = UserLogic.getInstance().getUserIdOrThrow();
        } catch (NotLoginException e) {
            LogUtils.logErrorWithThrowable("PaperStore", "", e);
            return null;
        }
        return DbTables.getExerciseTable().getPapers(userId, tiCourse, prefix, limit);
    }

    public static void savePaperUserMetas(int tiCourse, Map<Integer, PaperUserMeta> paperMetaMap) {
        if (CollectionUtils.isEmptyMap(paperMetaMap)) {
            return;
        }
        // The map keys are not stored; getPaperUserMetas rebuilds the keys from each meta's
        // getPaperId.
        List<PaperUserMeta> userMetas = new ArrayList<PaperUserMeta>();
        for (PaperUserMeta paperUserMeta : paperMetaMap.values()) {
            userMetas.add(paperUserMeta);
        }
        if (!CollectionUtils.isEmpty(userMetas)) {
            DbTables.getExerciseRecordTable().saveUserMetas(tiCourse, userMetas);
        }
    }

    public static Map<Integer, PaperUserMeta> getPaperUserMetas(int tiCourse, int[] paperIds) {
        List<PaperUserMeta> metas = DbTables.getExerciseRecordTable().getUserMetas(tiCourse, paperIds);
        if (CollectionUtils.isEmpty(metas)) {
            return null;
        }
        // Null entries are skipped, and a repeated paper id keeps the last meta read. An empty
        // result is returned as null rather than as an empty map.
        Map<Integer, PaperUserMeta> map = new HashMap<Integer, PaperUserMeta>();
        for (PaperUserMeta meta : metas) {
            if (meta != null) {
                map.put(meta.getPaperId(), meta);
            }
        }
        return CollectionUtils.isEmptyMap(map) ? null : map;
    }

    public static void savePaperUserMeta(int tiCourse, PaperUserMeta meta) {
        // A null meta writes nothing.
        if (meta != null) {
            DbTables.getExerciseRecordTable().saveUserMeta(tiCourse, meta);
        }
    }

    public static PaperUserMeta getPaperUserMeta(int tiCourse, int paperId) {
        return DbTables.getExerciseRecordTable().getUserMeta(tiCourse, paperId);
    }
}
