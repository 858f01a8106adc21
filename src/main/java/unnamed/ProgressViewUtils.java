/*
 * Shows and hides overlay views inside a container: a tip view, a progress view and a transparent
 * progress view, each found by a fixed or given id and stretched to fill the container. The show
 * methods reuse an existing view with the id and bring it to the front, or append a new one as the
 * last child so it draws above the rest. hideTip removes the tip view, while hideView only sets
 * GONE and keeps the view for reuse. Tagged fragments of the tracked activity can also be removed
 * with a fade-out.
 */
package unnamed;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.common.theme.ThemePlugin;
import com.vallenix.android.common.ui.ProgressView;
import com.vallenix.android.common.ui.TransparentProgressView;
import com.gaokao.shensoiagpwioqetwt.R;

public abstract class ProgressViewUtils extends ViewUtils {

    private static final int tipViewId = ViewIds3.view_tip;

    private static final int progressViewId = ViewIds3.view_progress;

    private static final int transparentProgressViewId = ViewIds3.view_transparent_progress;

    /**
     * Does nothing when no activity is tracked or no fragment has the tag; otherwise removes the
     * fragment with R.anim.view_out_alpha as its exit animation.
     */
    public static void dismissFragment(String fragmentTag) {
        FbActivity activity = ActivityTracker.getInstance5().getActivity();
        if (activity != null) {
            FragmentManager fragmentManager = activity.getSupportFragmentManager();
            if (fragmentManager.findFragmentByTag(fragmentTag) == null) {
                return;
            }

            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.setCustomAnimations(0, R.anim.view_out_alpha, 0, 0);
            transaction.remove(fragmentManager.findFragmentByTag(fragmentTag));
            transaction.commit();
        }
    }

    /**
     * Reuses the tip view when present, or else creates an EmptyStateView that fills the
     * container; the text is set in both cases and may be null.
     */
    public static void showTip(ViewGroup viewContainer, CharSequence tip) {
        EmptyStateView emptyView = (EmptyStateView) viewContainer.findViewById(tipViewId);
        if (emptyView != null) {
            viewContainer.bringChildToFront(emptyView);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView = new EmptyStateView(viewContainer.getContext());
            emptyView.setId(tipViewId);
            viewContainer.addView(emptyView, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        emptyView.showTip(tip);
    }

    public static void showTip(ViewGroup viewContainer) {
        showTip(viewContainer, null);
    }

    public static void hideTip(ViewGroup viewContainer) {
        View tipView = viewContainer.findViewById(tipViewId);
        if (tipView != null) {
            viewContainer.removeView(tipView);
        }
    }

    /**
     * When no view has viewId and isNewView is false, nothing is added and no background is
     * applied. A view found by the id is only shown and brought to the front; before API 19 the
     * container must be laid out and redrawn again for the new child order to show.
     */
    public static void showTransparentProgress(ViewGroup viewContainer, int viewId, boolean isNewView) {
        View view = viewContainer.findViewById(viewId);
        if (view == null) {
            if (isNewView) {
                view = new TransparentProgressView(viewContainer.getContext());
                view.setId(viewId);
                viewContainer.addView(view, viewContainer.getChildCount(), new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
            }
        } else {
            view.setVisibility(View.VISIBLE);
            viewContainer.bringChildToFront(view);
            if (VersionUtils2.isApiBelow19()) {
                viewContainer.requestLayout();
                viewContainer.invalidate();
            }
        }

        if (view != null) {
            // The background is applied again from the current theme on each call.
            ThemePlugin.getInstance().applyBackgroundVariant(viewContainer.getContext(), view, ColorRes3.bg_window);
        }
    }

    /**
     * Creates a ProgressView under transparentProgressViewId when none exists; a view already
     * under that id must be a ProgressView for the message cast below.
     */
    public static void showProgress(ViewGroup viewContainer, String message) {
        View progressView = viewContainer.findViewById(transparentProgressViewId);
        if (progressView == null) {
            progressView = new ProgressView(viewContainer.getContext());
            progressView.setId(transparentProgressViewId);
            viewContainer.addView(progressView, viewContainer.getChildCount(), new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            progressView.setVisibility(View.VISIBLE);
            viewContainer.bringChildToFront(progressView);
            if (VersionUtils2.isApiBelow19()) {
                viewContainer.requestLayout();
                viewContainer.invalidate();
            }
        }
        // A null message leaves the current text unchanged.
        if (message != null) {
            ProgressView pv = (ProgressView) progressView;
            pv.setMessage(message);
        }

    }

    public static void hideView(ViewGroup viewContainer, int viewId) {
        View progressView = viewContainer.findViewById(viewId);
        if (progressView != null) {
            progressView.setVisibility(View.GONE);
        }
    }

    /**
     * Delegates to the inherited dipToPx.
     */
    public static int dpToPx(float dp) {
        return dipToPx(dp);
    }

    /** Clears the text, so the caller can build it anew with append. */
    public static void resetText(TextView textView) {
        textView.setText("");
    }
}
