/*
 * Text helpers: setting text with a colored optional prefix, testing a position for 3, and
 * swapping one label term for sprint courses.
 */
package unnamed;

import android.content.Context;
import android.widget.TextView;

import com.vallenix.android.gaozhong.UniApplication;
import com.gaokao.shensoiagpwioqetwt.R;

public final class TextViewUtils {

  /**
   * Resolved once, when the class loads, through the application instance, so the application must
   * exist before this class is first used.
   */
  public static final String OPTIONAL_TEXT = UniApplication.getInstance().getString(R.string.optional);

  public static void setTextWithOptionalTag(final Context context, final TextView textView, final String text, final boolean optional) {
    // Clearing first keeps repeated calls on a reused view from piling up tags and text.
    textView.setText("");
    if (optional) {
      final int color = ThemeUtils.getColor(context, R.color.text_009);
      textView.append(SpannableUtils.colorText(OPTIONAL_TEXT, color));
    }
    textView.append(text);
  }

  public static boolean isType3(final int position) {
    return position == 3;
  }

  public static String getLevelString(final int courseKey, final Context context, final int id) {
    final String levelString = context.getResources().getString(id);
    // For sprint courses every occurrence of the term is replaced; other courses get the resource
    // text unchanged.
    return CourseCache.getInstance().isSprintCourse(courseKey) ? levelString.replaceAll("章节", "考点") : levelString;
  }
}
