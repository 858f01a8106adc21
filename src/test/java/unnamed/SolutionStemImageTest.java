package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.gaokao.app.R;
import com.vallenix.android.gaozhong.TestLooper;
import com.vallenix.android.gaozhong.activity.addon.ImageActivity;
import com.vallenix.android.gaozhong.activity.profile.CorrectionSolutionActivity;
import com.vallenix.android.s.data.User;
import com.vallenix.android.s.data.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import backend.BackendStandIn;

/**
 * A solution stem with no material shows its text and its unsized image, loaded from the backend and drawn at the
 * picture's size; tapped, the image opens the picture.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SolutionStemImageTest {

    @Test
    public void stemWithoutMaterialShowsAndItsImageOpensTheServedPicture() throws Exception {
        BackendStandIn backend = new BackendStandIn();
        String host = backend.start();
        try {
            ApiUrls.setCustomHost(host);
            UserLogic.saveUser("student@example.com", JsonUtil.fromJson2("{\"id\":7}", User.class));
            UserLogic.setUserInfo(JsonUtil.fromJson2("{\"userId\":7,\"phaseId\":2}", UserInfo.class));
            SubjectListApi subjects = new SubjectListApi();
            subjects.saveResult(subjects.loadDefaultSubjects());
            Bitmap picture = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
            // Red 0x20 and blue 0xc0 put blue 160 above red, which the pixel check later needs to
            // exceed 40.
            picture.eraseColor(0xff2060c0);
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            picture.compress(Bitmap.CompressFormat.PNG, 100, png);
            backend.put("/images/fig1.png", png.toByteArray());
            backend.put("/tarzan/android/questions/info", "{\"9117\":{\"type\":1}}");
            backend.put("/errornote/android/notes", "{}");
            String solutions = "{\"materials\":{},\"questions\":{\"9117\":{\"id\":9117,\"courseId\":13,\"type\":1,\"content\":"
                    + "\"Plain [b]bold[/b] text, image [img]http://" + host + "/images/fig1.png[/img], formula [tex]x^2+1[/tex] after.\","
                    + "\"materialId\":0,\"solution\":\"S\",\"correctAnswer\":{\"type\":201,\"choice\":\"2\"}}}}";
            // The bundle is served as Base64 of the UTF-8 JSON, with no line breaks.
            backend.put("/tarzan/android/solutions/bundle",
                    Base64.encodeToString(solutions.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), CorrectionSolutionActivity.class)
                    .putExtra("course_id", 13).putExtra("question_id", 9117).putExtra("exercise_id", 0L);
            CorrectionSolutionActivity activity = Robolectric.buildActivity(CorrectionSolutionActivity.class, intent).setup().get();

            // the image's tap region is where the stem's paragraph drew it, at the picture's size once loaded
            View decor = activity.getWindow().getDecorView();
            // One-element arrays carry values out of the lambda, which can capture only
            // effectively final locals.
            Bitmap[] frames = {null};
            ParagraphView[] stems = {null};
            // Each poll redraws the whole window and searches for the stem again. Polling ends
            // once the first tap region is at least the picture's 40 px width scaled for density,
            // meaning the picture has loaded.
            TestLooper.waitUntil("the stem drawn with its image at the picture's size", 500, () -> {
                frames[0] = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
                decor.draw(new Canvas(frames[0]));
                stems[0] = findStem(decor);
                return stems[0] != null && stems[0].highlightAreaList.get(0).bound.width >= 40 * DensityScale.scale;
            });
            Bitmap frame = frames[0];
            ParagraphView stem = stems[0];
            assertNotNull("no stem drawn with its image", stem);
            // The [b] markup adds no text, so the words read joined as "bold text, image".
            assertTrue(stem.getHeight() > 0 && stem.getParagraph().toString().contains("bold text, image"));

            Bounds image = stem.highlightAreaList.get(0).bound;
            assertEquals(40 * DensityScale.scale, image.width, 0.5f);
            assertEquals(30 * DensityScale.scale, image.height, 0.5f);
            int[] at = new int[2];
            stem.getLocationInWindow(at);
            // The image's left edge is not known in stem coordinates, so x steps right along the
            // image's vertical middle until it enters the bounds.
            float x = 0, y = image.top + image.height / 2;
            while (x < stem.getWidth() && !image.contains(x, y)) {
                x++;
            }
            // x then moves half the image's width further, and both coordinates shift into window
            // space. With scale 2 and an edge found at 10, x becomes 10 + 40 = 50 plus the stem's
            // window x.
            x += at[0] + image.width / 2;
            y += at[1];
            int drawn = frame.getPixel((int) x, (int) y);
            assertTrue("picture not drawn: " + Integer.toHexString(drawn), Color.blue(drawn) > Color.red(drawn) + 40);
            long now = SystemClock.uptimeMillis();
            // A down and an up at the same point, 50 ms apart, make a tap on the image.
            decor.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
            decor.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
            Intent opened = shadowOf(activity).getNextStartedActivity();
            assertEquals(ImageActivity.class.getName(), opened.getComponent().getClassName());

            // The captured intent builds the viewer, which should load the picture at its own 40
            // by 30 size.
            ImageActivity viewer = Robolectric.buildActivity(ImageActivity.class, opened).setup().get();
            ImageView shown = (ImageView) viewer.findViewById(R.id.view_touch_image);
            TestLooper.waitUntil("the picture shown in the viewer", 0, () -> shown.getDrawable() != null);
            Drawable drawable = shown.getDrawable();
            assertTrue(drawable != null && drawable.getIntrinsicWidth() == 40 && drawable.getIntrinsicHeight() == 30);
            assertTrue(backend.requests().contains("GET /images/fig1.png"));
        } finally {
            backend.stop();
        }
    }

    /**
     * Depth-first search for the first shown ParagraphView whose highlight area list is not empty;
     * returns null if there is none.
     */
    private static ParagraphView findStem(View view) {
        if (view instanceof ParagraphView && view.isShown() && !((ParagraphView) view).highlightAreaList.isEmpty()) {
            return (ParagraphView) view;
        }
        // The loop's condition also ends the loop at once when the view is not a group.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ParagraphView found = findStem(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
