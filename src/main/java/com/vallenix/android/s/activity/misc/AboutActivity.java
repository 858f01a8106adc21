package com.vallenix.android.s.activity.misc;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.vallenix.android.common.data.VersionInfo;
import com.vallenix.android.common.theme.ThemePlugin;
import com.vallenix.android.gaozhong.activity.base.BaseActivity;
import com.vallenix.android.s.feedback.FeedbackListActivity;
import com.vallenix.android.s.ui.SectionItemActionCell;
import com.vallenix.android.s.ui.SectionItemTextCell;
import com.gaokao.shensoiagpwioqetwt.R;

import unnamed.AboutContactFragment;
import unnamed.AppApiUrls;
import unnamed.AppPreferences;
import unnamed.AppSessionManager;
import unnamed.BroadcastRouter;
import unnamed.DateUtils;
import unnamed.DeviceUtils;
import unnamed.DialogArgs;
import unnamed.FeedbackManager;
import unnamed.IntentLaunchers;
import unnamed.ProgressViewUtils;
import unnamed.RateDialog;
import unnamed.StringUtils;
import unnamed.ToastUtils;
import unnamed.UpgradeDialog;
import unnamed.ViewInject;

public class AboutActivity extends BaseActivity {

    /**
     * Every injected view here is used directly in onCreate and applyTheme, so each id must exist
     * in misc_activity_about.
     */
    @ViewInject(id = R.id.about_logo_view)
    private View logoView;

    @ViewInject(id = R.id.text_version)
    private TextView versionText;

    @ViewInject(id = R.id.cell_version)
    private SectionItemActionCell versionCell;

    @ViewInject(id = R.id.cell_faq)
    private SectionItemTextCell faqCell;

    @ViewInject(id = R.id.cell_feedback)
    private SectionItemTextCell feedbackCell;

    @ViewInject(id = R.id.cell_rate)
    private SectionItemTextCell rateCell;

    @ViewInject(id = R.id.cell_nps)
    private SectionItemTextCell npsCell;

    @ViewInject(id = R.id.cell_phone)
    private SectionItemTextCell phoneCell;

    @ViewInject(id = R.id.text_copyright)
    private TextView copyrightText;

    @Override
    protected final int getWindowBackgroundRes() {
        return R.color.profile_bg_window;
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.misc_activity_about;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String versionName = DeviceUtils.getVersionName();
        // The installed version name from DeviceUtils is filled into the about_version format
        // string.
        versionText.setText(getString(R.string.about_version, versionName));

        // Read once: the click listener below keeps this same snapshot, so later changes to the
        // stored VersionInfo are not seen until the activity is recreated.
        final VersionInfo info = AppPreferences.getInstance().getVersionInfo();
        boolean isNew = isNewVersion(info);
        if (isNew) {
            // With an update available, the label gets 4dp of padding and a right-side "new" icon;
            // otherwise all four compound drawables are cleared so no icon stays from earlier.
            versionCell.getLabelView().setCompoundDrawablePadding(ProgressViewUtils.dipToPx(4.0f));
            ThemePlugin.getInstance().applyRightDrawable(versionCell.getLabelView(), R.drawable.icon_update_new);
        } else {
            versionCell.getLabelView().setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }

        String actionText = isNew ?
                getString(R.string.user_version_new_tip) :
                getString(R.string.user_version_no_new_tip);
        versionCell.setActionText(actionText, isNew);
        versionCell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a new version, a blank change log opens the session manager's new-version
                // dialog; otherwise the upgrade dialog is shown. Without one, only a toast
                // appears.
                if (isNewVersion(info)) {
                    if (StringUtils.isBlank(info.getChangeLog())) {
                        AppSessionManager.getSessionManager().showNewVersionDialog();
                    } else {
                        UpgradeDialog.showUpdateDialogIfNeeded(delegate, true);
                    }
                } else {
                    ToastUtils.showToast(R.string.user_version_no_new_tip);
                }
            }
        });

        faqCell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentLaunchers.openWebPage(
                        AboutActivity.this,
                        getString(R.string.user_faq),
                        AppApiUrls.getGalleryHost()
                );
            }
        });
        feedbackCell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new-feedback flag is cleared before the list opens; when this screen
                // resumes, updateFeedbackDot reads hasNewFeedback again.
                FeedbackManager.getInstance().clearNewFeedbackFlag();
                IntentLaunchers.startActivity(AboutActivity.this, FeedbackListActivity.class);
            }
        });
        // Passes the dot drawable while new feedback exists and 0 otherwise, the same choice
        // updateFeedbackDot makes.
        feedbackCell.setLabelColor(FeedbackManager.getInstance().hasNewFeedback() ?
                R.drawable.shape_new_dot_middle :
                0);
        rateCell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Falls back to the in-app RateDialog only when launchMarket returns false.
                if (!RateDialog.launchMarket(AboutActivity.this)) {
                    delegate.showDialog(RateDialog.class, null);
                }
            }
        });
        npsCell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentLaunchers.startActivity(AboutActivity.this, NpsActivity.class);
            }
        });
        phoneCell.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No handler is attached here; the dialog's button click arrives later through
                // handleBroadcast.
                delegate.showDialog(AboutContactFragment.class, null);
            }
        });

        // The year comes from DateUtils at creation time, not from a fixed string.
        copyrightText.setText(getString(R.string.about_copyright, DateUtils.getCurrentYear()));
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateFeedbackDot();
    }

    private static boolean isNewVersion(VersionInfo info) {
        // Null-safe: a missing VersionInfo counts as no new version.
        return info != null && info.hasNewVersion();
    }

    private void updateFeedbackDot() {
        feedbackCell.setLabelColor(FeedbackManager.getInstance().hasNewFeedback() ?
                R.drawable.shape_new_dot_middle :
                0);
    }

    @Override
    public final BroadcastRouter getBroadcastTargets() {
        // Each action added here needs a matching branch in handleBroadcast; any other action goes
        // to the base class.
        return super.getBroadcastTargets()
                .addRoute("sync.new.feedback", this)
                .addRoute("DIALOG_BUTTON_CLICKED", this);
    }

    @Override
    public final void handleBroadcast(Intent intent) {
        // Assumes each routed intent carries a non-null action.
        if (intent.getAction().equals("sync.new.feedback")) {
            updateFeedbackDot();
        } else if (intent.getAction().equals("DIALOG_BUTTON_CLICKED")) {
            DialogArgs args = new DialogArgs(intent);
            // Only clicks from the AboutContactFragment that matches this activity start the
            // dialer.
            if (args.matches(this, AboutContactFragment.class)) {
                String phone = getString(R.string.about_content_phone_number);
                // ACTION_DIAL only opens the dialer with the number filled in; the user still
                // places the call.
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
            }
        } else {
            super.handleBroadcast(intent);
        }
    }

    @Override
    public final void applyTheme() {
        super.applyTheme();
        // The logo gets the theme's alpha, and the two text views get their theme colors.
        ThemePlugin.getInstance().applyAlpha(logoView);
        ThemePlugin.getInstance().applyTextColor(versionText, R.color.text_007);
        ThemePlugin.getInstance().applyTextColor(copyrightText, R.color.text_202);
    }
}
