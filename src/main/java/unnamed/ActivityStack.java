/*
 * Keeps a process-wide list of weak references to BaseActivity instances. push appends to it.
 * prune and isEmpty first drop entries that are null, have been cleared by the garbage collector,
 * or whose activity reports isStopped, so isEmpty is true only when no live, unstopped activity
 * remains.
 */
package unnamed;

import com.vallenix.android.gaozhong.activity.base.BaseActivity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ActivityStack {
    private static ActivityStack instance;
    public final List<WeakReference<BaseActivity>> activities = new ArrayList<WeakReference<BaseActivity>>();

    public static ActivityStack getInstance() {
        if (instance == null) {
            synchronized(ActivityStack.class) {
                if (instance == null) {
                    instance = new ActivityStack();
                }
            }
        }
        return instance;
    }

    public final void push(BaseActivity activity) {
        activities.add(new WeakReference<BaseActivity>(activity));
    }

    public final void prune() {
        removeDeadReferences();
    }

    public final boolean isEmpty() {
        removeDeadReferences();
        return CollectionUtils.isEmpty((Collection) activities);
    }

    private void removeDeadReferences() {
        for (int i = 0; i < activities.size(); i++) {
            WeakReference<BaseActivity> activityRef = activities.get(i);
            if (activityRef == null) {
                activities.remove(i);
                // Stepping i back after each removal makes the loop revisit the index that the
                // next element shifted into. Without it, removing index 2 of five entries would
                // skip the entry that was at index 3.
                i--;
                continue;
            }
            BaseActivity activity = (BaseActivity) activityRef.get();
            if (activity == null) {
                activities.remove(i);
                i--;
            } else if (activity.isStopped()) {
                activities.remove(i);
                i--;
            }
        }
    }
}
