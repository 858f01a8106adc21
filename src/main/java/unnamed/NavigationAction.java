/*
 * Maps a numeric action id to a screen launch, with subclasses supplying reset.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import com.vallenix.android.s.activity.misc.ExerciseHistoryActivity;
import com.vallenix.android.s.activity.portal.HomeActivity;
import com.vallenix.android.s.activity.practice.GiantsActivity;

public abstract class NavigationAction {

  public abstract void reset();

  public void performAction(int id, Context activity) {
    switch (id) {
      // Ids 1 and 2 both open HomeActivity.
      case 1:
        IntentLaunchers.startActivity(activity, HomeActivity.class);
        return;
      case 2:
        IntentLaunchers.startActivity(activity, HomeActivity.class);
        return;
      case 4:
        // Id 4 opens GiantsActivity for the course id read from the context.
        Intent intent = IntentLaunchers.buildCourseIntent(
                                                                 activity, GiantsActivity.class, CourseCache.getCourseIdFromContext(activity, false));
        // CLEAR_TOP brings back an existing GiantsActivity instance above which activities are
        // cleared, instead of stacking a new one.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(intent);
        return;
      case 6:
        IntentLaunchers.startActivity(activity, ExerciseHistoryActivity.class);
        return;
      // Ids not listed here do nothing.
      default:
        break;
    }
  }
}
