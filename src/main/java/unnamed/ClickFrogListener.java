/*
 * Abstract click listener whose only work on a click is logging: it takes the page name from a
 * hosting BaseActivity and the action from getFrogAction(), then sends a "/click" FrogData record
 * to the FrogLogger singleton only when both are non-blank.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.vallenix.android.common.data.FrogData;
import com.vallenix.android.gaozhong.activity.base.BaseActivity;

public abstract class ClickFrogListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        Context context = v.getContext();
        String activityName;
        // Any other kind of context leaves the name null, so no event is logged.
        if (context != null && context instanceof BaseActivity) {
            BaseActivity baseActivity = (BaseActivity) context;
            activityName = baseActivity.getActivityName();
        } else {
            activityName = null;
        }
        String frogAction = getFrogAction();
        if (StringUtils.isNotBlank(activityName) && StringUtils.isNotBlank(frogAction)) {
            FrogData frogData = new FrogData("/click", activityName, frogAction);
            FrogLogger.getInstance().logFrogData(frogData);
        }
    }

    /**
     * A blank or null action also suppresses the log.
     */
    public abstract String getFrogAction();
}
