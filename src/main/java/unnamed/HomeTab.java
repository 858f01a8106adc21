/*
 * Groups what a home-screen tab needs: the owning HomeActivity, its tab id, its container view and
 * the class of its content.
 */
package unnamed;

import android.view.ViewGroup;

import com.vallenix.android.s.activity.portal.HomeActivity;

public final class HomeTab {
    final HomeActivity activity;
    public ViewGroup container;
    public Class<? extends BaseLaunchActivity> fragmentClass;
    public BaseLaunchActivity fragment;
    public int tabId;

    public HomeTab(HomeActivity activity, int tabId, ViewGroup container, Class fragmentClass) {
        this.activity = activity;
        this.tabId = tabId;
        this.container = container;
        this.fragmentClass = fragmentClass;
        // The instance starts out null; at construction only its class is set.
        this.fragment = null;
    }
}
