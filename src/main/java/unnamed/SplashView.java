/*
 * Overlay added directly to the activity's window manager that shows either a supplied splash
 * bitmap or a default welcome layout. show sets the static flag, adds the view, and fades it out
 * after two seconds. When the fade ends, the view is removed, the flag is cleared, and
 * "splash.finished" is broadcast through the activity delegate. Tapping the welcome layout starts
 * the same fade early.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.common.ui.container.FbFrameLayout;
import com.gaokao.shensoiagpwioqetwt.R;

public final class SplashView extends FbFrameLayout {
    /**
     * Static, so isShowing reports on any instance; it is set in show and cleared only when a fade
     * ends.
     */
    static boolean shown = false;
    @ViewId(R.id.container_root)
    View rootView;
    @ViewId(R.id.welcome_container)
    private View welcomeContainer;
    @ViewId(R.id.splash)
    private ImageView splashImage;

    public SplashView(Context context) {
        super(context);
    }

    @Override
    protected final void initAttributes(Context context, LayoutInflater inflater, AttributeSet attributeSet) {
        super.initAttributes(context, inflater, attributeSet);
        inflater.inflate(R.layout.view_splash_screen, this, true);
        ViewInjector.injectViews(this, this);

        // Tapping the welcome screen fades it out early; the delayed fade then finds the view
        // detached and does nothing.
        welcomeContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // The constructor's context must be an FbActivity, or this cast throws on tap.
                FbActivity activity = (FbActivity)context;
                Animation anim = AnimationUtils.loadAnimation(activity, android.R.anim.fade_out);
                anim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public final void onAnimationStart(Animation animation) {}

                    @Override
                    public final void onAnimationEnd(Animation animation) {
                        activity.getWindowManager().removeView(SplashView.this);
                        shown = false;
                        activity.getDelegate().sendBroadcast("splash.finished", null);
                    }

                    @Override
                    public final void onAnimationRepeat(Animation animation) {}
                });
                rootView.startAnimation(anim);
            }
        });
    }

    public final void show(final FbActivity activity, Bitmap bitmap) {
        shown = true;
        if (bitmap != null) {
            // The enter event is logged only when a real splash bitmap is shown.
            FrogLogger.getInstance().logEvent("Splash", "enter");
            splashImage.setImageBitmap(bitmap);
            splashImage.setVisibility(View.VISIBLE);
            welcomeContainer.setVisibility(View.GONE);
        } else {
            splashImage.setVisibility(View.GONE);
            welcomeContainer.setVisibility(View.VISIBLE);
        }

        // The arguments are window type, flags and pixel format, in that order.
        WindowManager.LayoutParams localLayoutParams = new WindowManager.LayoutParams(2, 512, -3);
        activity.getWindowManager().addView(this, localLayoutParams);
        // The delay is posted on the activity's content view, not on this view, so it still fires
        // after an early tap-dismiss.
        activity.findViewById(android.R.id.content).postDelayed(new java.lang.Runnable() {
            @Override
            public final void run() {
                if (getWindowToken() == null) {
                    return;
                }
                Animation anim = AnimationUtils.loadAnimation(activity, android.R.anim.fade_out);
                anim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public final void onAnimationStart(Animation animation) {}

                    @Override
                    public final void onAnimationEnd(Animation animation) {
                        // Removal, the flag reset and the broadcast happen in the same order as in
                        // the tap path.
                        activity.getWindowManager().removeView(SplashView.this);
                        shown = false;
                        activity.getDelegate().sendBroadcast("splash.finished", null);
                    }

                    @Override
                    public final void onAnimationRepeat(Animation animation) {}
                });
                rootView.startAnimation(anim);
            }
        }, 2000L);
    }

    public static boolean isShowing() {
        return shown;
    }
}
