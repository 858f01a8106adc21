/*
 * Back-click listener for SchoolSettingActivity. It runs the BackClickListener click handling,
 * then logs a "cancel" event under the activity's name through FrogLogger.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.vallenix.android.s.activity.misc.SchoolSettingActivity;

public final class SchoolSettingCancelListener extends BackClickListener {
    final SchoolSettingActivity activity;

    public SchoolSettingCancelListener(SchoolSettingActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        super.onClick(v);
        SchoolSettingActivity schoolSettingActivity = this.activity;
        FrogLogger.getInstance().logEvent(this.activity.getActivityName(), "cancel");
    }
}
