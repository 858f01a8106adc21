/*
 * Serves keypoint data and small view helpers for keypoint screens. Giant keypoints for n come
 * from a synchronous ListCategoryApi call. Question ids per keypoint category are read from a
 * per-user local table, and fetched remotely and stored only on a miss. Static helpers capture and
 * restore a ListView scroll position and set the expanded ids of a KeypointTreeView.
 */
package unnamed;

import android.view.View;
import android.widget.ListView;

import com.vallenix.android.s.api.practice.ListCategoryApi;
import com.vallenix.android.s.data.keypoint.Keypoint;

import java.util.HashSet;
import java.util.List;

public class KeypointListManager extends UserScopedBase {
    private static KeypointListManager instance;

    private KeypointListManager() {
        super();
    }

    public static KeypointListManager getInstance() {
        if (instance == null) {
            synchronized (KeypointListManager.class) {
                if (instance == null) {
                    instance = new KeypointListManager();
                }
            }
        }
        return instance;
    }

    public final List<Keypoint> getGiantKeypoints(final int n) {
        return (List) new ListCategoryApi(n, ListCategoryApi.Filter.GIANT) {
        }.syncCall(null);
    }

    public final List<Integer> getQuestionIdsByCategory(final int n, final int n2) {
        // A null result means nothing is stored; a null remote result is returned without saving,
        // so the next call asks the server again.
        List<Integer> list = DbTables.getKeypointQuestionIdsTable().getKeypointQuestionIds(n, this.getUserId(), n2);
        if (list == null) {
            list = (List) new ListGiantQuestionIdsApi(n, n2).syncCall(null);
            if (list != null) {
                DbTables.getKeypointQuestionIdsTable().saveKeypointQuestionIds(this.getUserId(), n, n2, list);
            }
        }
        return list;
    }

    /**
     * Returns {first visible position, top offset of the first child}; top is 0 when the list has
     * no children, so restoring puts that position flush with the top.
     */
    public static int[] saveScrollPosition(final ListView listView) {
        final int firstVisiblePosition = listView.getFirstVisiblePosition();
        final View childAt = listView.getChildAt(0);
        int top;
        if (childAt == null) {
            top = 0;
        } else {
            top = childAt.getTop();
        }
        return new int[] { firstVisiblePosition, top };
    }

    /**
     * A null array leaves the list's scroll position unchanged.
     */
    public static void restoreScrollPosition(final ListView listView, final int[] array) {
        if (array != null) {
            listView.setSelectionFromTop(array[0], array[1]);
        }
    }

    public static List<Integer> getSelectedIds(final KeypointTreeView keypointTreeView) {
        return keypointTreeView.getSelectedIds();
    }

    /**
     * null collapses every node; otherwise the given ids become the expanded set, with duplicate
     * ids merged.
     */
    public static void setSelectedIds(final KeypointTreeView keypointTreeView, final List<Integer> list) {
        if (list == null) {
            keypointTreeView.collapseAll();
        } else {
            keypointTreeView.setExpandedIds(new HashSet<Integer>(list));
        }
    }
}
