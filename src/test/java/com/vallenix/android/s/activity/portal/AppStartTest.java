package com.vallenix.android.s.activity.portal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vallenix.android.gaozhong.TestLooper;
import com.vallenix.android.gaozhong.UniApplication;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import backend.BackendStandIn;
import unnamed.ApiUrls;

/**
 * The app's start as Android runs it: the manifest's application, then its launcher activity, then the
 * screen that activity leads to. With -Dapp.start.print=true it prints that screen's visible views and
 * writes target/start-screen.png (the README's start command).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    private final BackendStandIn backend = new BackendStandIn();

    @Before
    public void pointTheAppAtTheStandInBackend() throws Exception {
        ApiUrls.setCustomHost(backend.start());
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    @Test
    public void launcherLeadsANewUserToLoginOrRegister() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(context instanceof UniApplication);

        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity launcher = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(LoginRegisterActivity.class.getName(), next.getComponent().getClassName());

        Activity first = Robolectric.buildActivity(LoginRegisterActivity.class, next).setup().get();
        waitForBackend();
        List<String> texts = new ArrayList<String>();
        collect(first.getWindow().getDecorView(), "", texts);
        assertTrue(texts.toString(), texts.size() >= 2);
        assertTrue(backend.requests().toString(), backend.requests().contains("POST /android/gaozhong/stat"));

        if (Boolean.getBoolean("app.start.print")) {
            System.out.println("First screen: " + first.getClass().getName());
            for (String line : texts) {
                System.out.println(line);
            }
            System.out.println("Backend asked: " + backend.requests());
            View root = first.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: target/start-screen.png");
        }
    }

    private void waitForBackend() throws InterruptedException {
        TestLooper.waitUntil("the app's first request to the backend", 0, () -> !backend.requests().isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void collect(View view, String indent, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String name = view.getClass().getSimpleName();
        if (view instanceof TextView) {
            out.add(indent + name + " \"" + ((TextView) view).getText() + "\"");
        } else if (!(view instanceof ViewGroup)) {
            out.add(indent + name);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), indent + "  ", out);
            }
        }
    }
}
