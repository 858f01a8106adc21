/*
 * Robolectric tests that open the error tip, success tip, single image viewer and image gallery
 * screens with intents, then check what they show and return. Before each test a local backend is
 * started and ApiUrls is pointed at its host, and after each test it is stopped. The image viewer
 * loads from that backend, whose answers come from other threads, so that test waits through
 * TestLooper. The gallery reads local files and only needs the main looper idled.
 */
package com.vallenix.android.gaozhong.activity.addon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gaokao.app.R;
import com.vallenix.android.common.ui.bar.BackBar;
import com.vallenix.android.gaozhong.TestLooper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

import backend.BackendStandIn;
import unnamed.ApiUrls;

@RunWith(RobolectricTestRunner.class)
public class AddonScreensTest {

    /** A 1x1 BMP whose bytes are all ASCII, so the stand-in's text body carries it unchanged. */
    private static final String BMP = new String(new byte[] {'B', 'M', 58, 0, 0, 0, 0, 0, 0, 0, 54, 0, 0, 0,
            40, 0, 0, 0, 1, 0, 0, 0, 1, 0, 0, 0, 1, 0, 24, 0, 0, 0, 0, 0, 4, 0, 0, 0, 19, 11, 0, 0, 19, 11, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 32, 64, 96, 0}, java.nio.charset.StandardCharsets.US_ASCII);

    /**
     * JUnit makes a new test instance for each test method, so each test gets its own backend.
     */
    private final BackendStandIn backend = new BackendStandIn();
    private String host;

    @Before
    public void pointTheAppAtTheStandInBackend() throws Exception {
        // The returned host is used both as the app's API host and in the image URL built by the
        // image test.
        host = backend.start();
        ApiUrls.setCustomHost(host);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void errorTipShowsTheTitleAndDescriptionItIsGiven() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ErrorTipActivity.class)
                .putExtra("title", "No network").putExtra("desc", "Try again later");
        // setup() takes the activity through creation to resumed, so its views are filled before
        // the asserts.
        ErrorTipActivity activity = Robolectric.buildActivity(ErrorTipActivity.class, intent).setup().get();
        assertEquals("No network", ((TextView) activity.findViewById(R.id.text_title)).getText().toString());
        assertEquals("Try again later", ((TextView) activity.findViewById(R.id.text_desc)).getText().toString());
    }

    @Test
    public void successTipPutsTheTitleInTheBarAndShowsTheDescription() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SuccessTipActivity.class)
                .putExtra("title", "Sent").putExtra("desc", "Thank you");
        SuccessTipActivity activity = Robolectric.buildActivity(SuccessTipActivity.class, intent).setup().get();
        // The success screen's title is read from the BackBar rather than from a text view of its
        // own.
        BackBar bar = (BackBar) activity.findViewById(R.id.title_bar);
        assertEquals("Sent", bar.getTitleView().getText().toString());
        assertEquals("Thank you", ((TextView) activity.findViewById(R.id.text_desc)).getText().toString());
    }

    @Test
    public void imageShowsTheDownloadedPictureWithOnlyTheButtonsAskedFor() throws Exception {
        // Registers the BMP as the body served for this path, and the test later checks the
        // request log for a GET of it.
        backend.put("/images/a.bmp", BMP);
        // The extras ask for saving but not rotation and give no share flag, so the save button is
        // expected visible and share gone.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageActivity.class)
                .putExtra("url", "http://" + host + "/images/a.bmp").putExtra("cover_color", 0)
                .putExtra("rotatable", false).putExtra("savable", true);
        ImageActivity activity = Robolectric.buildActivity(ImageActivity.class, intent).setup().get();
        ImageView image = (ImageView) activity.findViewById(R.id.view_touch_image);
        // The download finishes on another thread, so the looper is run until the picture is set,
        // or the wait fails after its limit.
        TestLooper.waitUntil("the downloaded picture", 0, () -> image.getDrawable() != null);
        assertNotNull(image.getDrawable());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.text_save).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.text_share).getVisibility());
        assertTrue(backend.requests().contains("GET /images/a.bmp"));

        // A tap closes the viewer once the double-tap wait is over.
        long now = SystemClock.uptimeMillis();
        // Down and up at the same point, 50 ms apart, form a single tap rather than a drag.
        image.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        image.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        TestLooper.waitUntil("the viewer to close after the tap", 0, activity::isFinishing);
        assertTrue(activity.isFinishing());
        // Robolectric's back press skips the activity's finish(), so the caller's result is read from it.
        activity.finish();
        ShadowActivity shadow = shadowOf(activity);
        // The viewer hands RESULT_OK with a life_time extra back to whoever opened it.
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertTrue(shadow.getResultIntent().hasExtra("life_time"));
    }

    @Test
    public void galleryDeletesTheShownImageAndReturnsTheRest() throws Exception {
        ImageGalleryActivity.ImageGalleryData data = new ImageGalleryActivity.ImageGalleryData(2);
        for (String name : new String[] {"one", "two"}) {
            // Each image is a small red PNG written to the cache dir, so the gallery items point
            // at real file URIs.
            Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.RED);
            File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name + ".png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            ImageGalleryActivity.ImageGalleryItem item = new ImageGalleryActivity.ImageGalleryItem();
            item.setImageId(name);
            item.setUriString(Uri.fromFile(file).toString());
            data.addItem(item);
        }
        // With delete_confirm false, the delete click acts at once without a confirmation step.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageGalleryActivity.class)
                .putExtra("image_gallery_data", data.writeJson())
                .putExtra("rotatable", false).putExtra("deletable", true)
                .putExtra("savable", false).putExtra("delete_confirm", false);
        ImageGalleryActivity activity = Robolectric.buildActivity(ImageGalleryActivity.class, intent).setup().get();
        // Runs pending main-thread work so the pager's first fragment is in place before
        // getCurrentFragment is read.
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        assertEquals(2, pager.getAdapter().getCount());

        // The shown item is the first one, "one", so deleting it should leave only "two".
        View delete = activity.getCurrentFragment().getView().findViewById(R.id.text_delete);
        assertEquals(View.VISIBLE, delete.getVisibility());
        delete.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, pager.getAdapter().getCount());

        // finish() sets the result intent, which carries the remaining items as gallery JSON that
        // is parsed back below.
        activity.finish();
        ImageGalleryActivity.ImageGalleryData rest = unnamed.JsonUtil.fromJson2(
                shadowOf(activity).getResultIntent().getStringExtra("image_gallery_data"),
                ImageGalleryActivity.ImageGalleryData.class);
        assertEquals(1, rest.getCount());
        assertEquals("two", rest.getItem(0).getImageId());
    }
}
