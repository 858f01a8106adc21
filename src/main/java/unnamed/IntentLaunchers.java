/*
 * Builds Intents for the app's screens and starts them from a caller's Activity or Context. Each
 * method writes a fixed set of string-keyed extras, and these keys must match what the receiving
 * activities read. Course-scoped screens go through buildCourseIntent with a course id. The
 * create*Intent methods return the Intent unstarted, while their start or open counterparts launch
 * it. Launches made with startActivityForResult use request codes 10, 11, 12 and 15, and the
 * calling activity gets these back in its result callback.
 */
package unnamed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.gaozhong.activity.addon.ImageActivity;
import com.vallenix.android.gaozhong.activity.addon.ImageGalleryActivity;
import com.vallenix.android.gaozhong.activity.question.EditNoteActivity;
import com.vallenix.android.gaozhong.activity.question.ReportActivity;
import com.vallenix.android.gaozhong.api.question.CreateExerciseApi;
import com.vallenix.android.gaozhong.lotterycard.AwardCardApplyActivity;
import com.vallenix.android.s.feedback.FeedbackSubmitActivity;
import com.vallenix.android.s.homework.Comment;
import com.vallenix.android.s.markedquestion.data.Note;
import com.vallenix.android.s.question.activity.ExerciseSolutionActivity;
import com.vallenix.android.s.question.activity.QuestionActivity;
import com.vallenix.android.s.web.WebBrowseActivity;

public abstract class IntentLaunchers
        extends ActivityNavigator
{
    /**
     * The title extra is written only when non-null, but the url is always written, even if null.
     * The launch goes through startWithVerticalAnim with its flag false.
     */
    public static void openWebPage(final Activity paramActivity, final String paramString1, final String paramString2)
    {
        Intent localIntent = new Intent(paramActivity, WebBrowseActivity.class);
        localIntent.putExtra("close_bar", false);
        if (paramString1 != null) {
            localIntent.putExtra("title", paramString1);
        }
        localIntent.putExtra("url", paramString2);
        startWithVerticalAnim(paramActivity, localIntent, false);
    }
    
    /**
     * Asks any app that can pick an image for a result under request code 10. When no such app is
     * installed, the ActivityNotFoundException is swallowed, so nothing opens and no result
     * arrives.
     */
    public static void pickImage(final Activity paramActivity)
    {
        Intent localIntent = new Intent("android.intent.action.PICK");
        localIntent.setType("image/*");
        try
        {
            paramActivity.startActivityForResult(localIntent, 10);
            return;
        }
        catch (ActivityNotFoundException localActivityNotFoundException) {}
    }
    
    /**
     * Opens one image for a result under request code 15. The two flags map to rotatable and
     * savable in that order, and the int becomes cover_color.
     */
    public static void openImage(final Activity paramActivity, final String paramString, final int paramInt, final boolean paramBoolean1, final boolean paramBoolean2)
    {
        Intent localIntent = new Intent(paramActivity, ImageActivity.class);
        localIntent.putExtra("url", paramString);
        localIntent.putExtra("cover_color", paramInt);
        localIntent.putExtra("rotatable", paramBoolean1);
        localIntent.putExtra("savable", paramBoolean2);
        paramActivity.startActivityForResult(localIntent, 15);
    }
    
    public static void openImageGallery(final Activity paramActivity, final ImageGalleryActivity.ImageGalleryData paramImageGalleryData, final boolean paramBoolean1, final boolean paramBoolean2, final boolean paramBoolean3)
    {
        // Delegates with no comment and with delete confirmation off.
        openImageGalleryWithComment(paramActivity, paramImageGalleryData, null, paramBoolean1, paramBoolean2, paramBoolean3, false);
    }
    
    public static void openImageGalleryWithComment(final Activity paramActivity, final ImageGalleryActivity.ImageGalleryData paramImageGalleryData, final Comment paramComment, final boolean paramBoolean1, final boolean paramBoolean2, final boolean paramBoolean3, final boolean paramBoolean4)
    {
        Intent localIntent = new Intent(paramActivity, ImageGalleryActivity.class);
        // The gallery data and the comment travel as JSON strings that the receiver must parse
        // back. With no comment, the comment extra is absent rather than empty.
        localIntent.putExtra("image_gallery_data", paramImageGalleryData.writeJson());
        if (paramComment != null) {
            localIntent.putExtra("comment", paramComment.writeJson());
        }
        // The four flags map in order to rotatable, deletable, savable and delete_confirm. The
        // result comes back under request code 11.
        localIntent.putExtra("rotatable", paramBoolean1);
        localIntent.putExtra("deletable", paramBoolean2);
        localIntent.putExtra("savable", paramBoolean3);
        localIntent.putExtra("delete_confirm", paramBoolean4);
        paramActivity.startActivityForResult(localIntent, 11);
    }
    
    public static void openFeedbackSubmit(final Activity paramActivity, final boolean paramBoolean, final long paramLong)
    {
        Intent localIntent = new Intent(paramActivity, FeedbackSubmitActivity.class);
        localIntent.putExtra("is_update", paramBoolean);
        // feedback_id is written only for an update, so paramLong is ignored when is_update is
        // false.
        if (paramBoolean) {
            localIntent.putExtra("feedback_id", paramLong);
        }
        paramActivity.startActivity(localIntent);
    }
    
    public static void startCreateExercise(final Context paramContext, final int paramInt1, final CreateExerciseApi.CreateExerciseForm paramCreateExerciseForm, final int paramInt2)
    {
        // Logs a performance event named by the form type before launching. The form and its type
        // must be non-null, or this throws before any screen opens.
        FrogLogger.getInstance().logPerformance("CreateExercise", paramCreateExerciseForm.getType().getName());
        paramContext.startActivity(createExerciseIntent(paramContext, paramInt1, paramCreateExerciseForm, paramInt2));
    }
    
    public static Intent createExerciseIntent(final Context paramContext, final int paramInt1, final CreateExerciseApi.CreateExerciseForm paramCreateExerciseForm, final int paramInt2)
    {
        // paramInt1 is the course id given to buildCourseIntent. The exercise is described by the
        // form JSON rather than by an id.
        Intent localIntent = buildCourseIntent(paramContext, QuestionActivity.class, paramInt1);
        localIntent.putExtra("form", paramCreateExerciseForm.writeJson());
        localIntent.putExtra("from", paramInt2);
        return localIntent;
    }
    
    public static void openQuestion(final Activity paramActivity, final int paramInt1, final long paramLong, final int paramInt2)
    {
        // Opens the same question screen as createExerciseIntent, but for an existing exercise id
        // instead of a form.
        Intent localIntent = buildCourseIntent(paramActivity, QuestionActivity.class, paramInt1);
        localIntent.putExtra("exercise_id", paramLong);
        localIntent.putExtra("from", paramInt2);
        paramActivity.startActivity(localIntent);
    }
    
    public static void openReport(final Activity paramActivity, final int paramInt1, final long paramLong, final int paramInt2, final boolean paramBoolean, final int paramInt3)
    {
        // Unlike createReportIntent, writes no group_id or homework_id.
        Intent localIntent = buildCourseIntent(paramActivity, ReportActivity.class, paramInt1);
        localIntent.putExtra("exercise_id", paramLong);
        localIntent.putExtra("from", paramInt2);
        localIntent.putExtra("from_exercise", paramBoolean);
        localIntent.putExtra("sheet_type", paramInt3);
        paramActivity.startActivity(localIntent);
    }
    
    public static void startReport(final Activity paramActivity, final int paramInt1, final long paramLong, final int paramInt2, final int paramInt3, final int paramInt4, final boolean paramBoolean, final int paramInt5)
    {
        // Builds the full report Intent, including the group and homework ids, and starts it at
        // once.
        paramActivity.startActivity(createReportIntent(paramActivity, paramInt1, paramLong, paramInt2, paramInt3, paramInt4, paramBoolean, paramInt5));
    }
    
    public static Intent createReportIntent(final Context paramContext, final int paramInt1, final long paramLong, final int paramInt2, final int paramInt3, final int paramInt4, final boolean paramBoolean, final int paramInt5)
    {
        // After the exercise id, the parameters are in this order: group id, homework id, from,
        // the from-exercise flag and the sheet type.
        Intent localIntent = buildCourseIntent(paramContext, ReportActivity.class, paramInt1);
        localIntent.putExtra("exercise_id", paramLong);
        localIntent.putExtra("group_id", paramInt2);
        localIntent.putExtra("homework_id", paramInt3);
        localIntent.putExtra("from", paramInt4);
        localIntent.putExtra("from_exercise", paramBoolean);
        localIntent.putExtra("sheet_type", paramInt5);
        return localIntent;
    }
    
    public static void openExerciseSolution(final Activity paramActivity, final int paramInt1, final long paramLong, final int paramInt2, final int paramInt3, final int paramInt4, final int paramInt5)
    {
        // After the exercise id, the ints map in order to question_index, mode, from and
        // homework_id.
        Intent localIntent = buildCourseIntent(paramActivity, ExerciseSolutionActivity.class, paramInt1);
        localIntent.putExtra("exercise_id", paramLong);
        localIntent.putExtra("question_index", paramInt2);
        localIntent.putExtra("mode", paramInt3);
        localIntent.putExtra("from", paramInt4);
        localIntent.putExtra("homework_id", paramInt5);
        paramActivity.startActivity(localIntent);
    }
    
    public static void openEditNote(final FbActivity paramFbActivity, final int paramInt, final String paramString)
    {
        // Chooses one of four launches. It is course-scoped when the context yields a course id
        // above 0, otherwise subject-scoped; within each, an existing note is sent as JSON, else
        // only the question id. For example, course id 0 with a note whose id is 5 sends the note
        // JSON under the subject id.
        Note localNote = QuestionCollectManager.getInstance().getNote(paramInt);
        int i = CourseCache.getCourseIdFromContext(paramFbActivity, false);
        if (i > 0)
        {
            // Here a note counts as existing when it is non-null and not empty. The subject path
            // below checks only that its id is not -1. So an empty saved note is sent as
            // question_id here but as a note there.
            if ((localNote != null) && (!localNote.isEmpty()))
            {
                Intent localIntent = buildCourseIntent(paramFbActivity, EditNoteActivity.class, i);
                localIntent.putExtra("note", localNote.writeJson());
                // In every branch, note_append is written only when given, and the result returns
                // under request code 12.
                if (paramString != null) {
                    localIntent.putExtra("note_append", paramString);
                }
                paramFbActivity.startActivityForResult(localIntent, 12);
            }
            else
            {
                Intent localIntent = buildCourseIntent(paramFbActivity, EditNoteActivity.class, i);
                localIntent.putExtra("question_id", paramInt);
                if (paramString != null) {
                    localIntent.putExtra("note_append", paramString);
                }
                paramFbActivity.startActivityForResult(localIntent, 12);
            }
        }
        else
        {
            // Falls back to the subject id. The second argument is true here, while the course
            // lookup above passes false.
            int j = SubjectManager.getSubjectId(paramFbActivity, true);
            if ((localNote != null) && (localNote.getId() != -1))
            {
                Intent localIntent = buildSubjectIntent(paramFbActivity, EditNoteActivity.class, j);
                localIntent.putExtra("note", localNote.writeJson());
                if (paramString != null) {
                    localIntent.putExtra("note_append", paramString);
                }
                paramFbActivity.startActivityForResult(localIntent, 12);
            }
            else
            {
                Intent localIntent = buildSubjectIntent(paramFbActivity, EditNoteActivity.class, j);
                localIntent.putExtra("question_id", paramInt);
                if (paramString != null) {
                    localIntent.putExtra("note_append", paramString);
                }
                paramFbActivity.startActivityForResult(localIntent, 12);
            }
        }
    }
    
    public static void openImageWithBundle(final Context paramContext, final Bundle paramBundle)
    {
        Intent localIntent = new Intent(paramContext, ImageActivity.class);
        // Copies every extra from the bundle and starts the image screen without asking for a
        // result, unlike openImage.
        localIntent.putExtras(paramBundle);
        paramContext.startActivity(localIntent);
    }
    
    public static Bundle buildAwardCardBundle(final String paramString, final int paramInt1, final int paramInt2, final int paramInt3, final boolean paramBoolean)
    {
        Bundle localBundle = new Bundle();
        localBundle.putString("url", paramString);
        localBundle.putInt("lottery_card_type", paramInt1);
        localBundle.putInt("lottery_card_award_id", paramInt2);
        // savable is always true, whatever the caller passes. The url, savable and cover_color
        // keys are the same ones openImage writes.
        localBundle.putBoolean("savable", true);
        localBundle.putBoolean("sharable", paramBoolean);
        localBundle.putInt("cover_color", paramInt3);
        return localBundle;
    }
    
    public static void openAwardCardApply(final Context paramContext, final Bundle paramBundle)
    {
        Intent localIntent = new Intent(paramContext, AwardCardApplyActivity.class);
        // Forwards every extra of the given bundle unchanged to the award card apply screen.
        localIntent.putExtras(paramBundle);
        paramContext.startActivity(localIntent);
    }
}
