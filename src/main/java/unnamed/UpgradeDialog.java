/*
 * Upgrade prompt built on CommonDialog, plus a static check that decides when to show it.
 * showUpdateDialogIfNeeded reads the stored version info and the last show time. It passes the
 * title and change log to the presenter as "title" and "desc", then records the time. The positive
 * button goes on to the session manager's new-version dialog.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.vallenix.android.common.data.VersionInfo;
import com.vallenix.android.common.theme.ThemePlugin;
import com.gaokao.shensoiagpwioqetwt.R;

/**
  * 升级对话框
  * 
  */
public class UpgradeDialog extends CommonDialog {

	@InjectView(id = R.id.text_title)
	private TextView titleText;
	@InjectView(id = R.id.text_description)
	private TextView descriptionText;
	@InjectView(id = R.id.divider_top)
	private View dividerTop;
	@InjectView(id = R.id.divider_middle)
	private View dividerMiddle;
	@InjectView(id = R.id.btn_positive)
	private TextView positiveButton;
	@InjectView(id = R.id.btn_negative)
	private TextView negativeButton;
	@InjectView(id = R.id.container_info)
	private View containerInfo;

    @Override
    protected final String getPositiveText() {
        return "去升级";
    }

	@Override
	protected final void onPositiveClick() {
		// The inherited positive handling runs before the session manager is asked for its
		// new-version dialog.
		super.onPositiveClick();
		AppSessionManager.getSessionManager().showNewVersionDialog();
		return;
	}

	/**
	 * 检查并显示升级对话框。检查条件是1)版本信息不为空，并且 2)check为true（或检查时间间隔足够）。
	 * 
	 * @param check
	 *            是否检查，如果为false，检查最近自动升级检查的时间
	 */
	public static boolean showUpdateDialogIfNeeded(PresenterBase presenter, boolean check) {
		AppPreferences appPreferences = AppPreferences.getInstance();
        long now = System.currentTimeMillis();
        long lastCheckTime = AppPreferences.getLastShowUpdateDialogTime();
        // When check is false the elapsed time must exceed the interval. If the interval were
        // 86,400,000 ms, a dialog shown 90,000,000 ms ago would pass and one shown 3,600,000 ms
        // ago would not.
        if (check || (now - lastCheckTime > AppVersionPrefs.getUpdateInterval())) {
    		// get version info
    		VersionInfo versionInfo = appPreferences.getVersionInfo();
    		// No version info means no dialog and no time update, so the next call checks again.
    		if (versionInfo != null) {
    			// show dialog
    			String currentVerion = versionInfo.getCurrentVersion();
    			String title = "发现新版本 " + currentVerion;
    			String description = versionInfo.getChangeLog();
    			if (StringUtils.isNotBlank(description)) {
    				// Turns the two-character sequence backslash-n in the stored change log into
    				// real line breaks; a blank log is passed on unchanged.
    				description = description.replace("\\n", "\n");
    			}
		        Bundle bundle = new Bundle();
		        bundle.putString("title", title);
		        bundle.putString("desc", description);
		        // The time is saved only after showDialog is called, so only a dialog that is
		        // shown resets the interval.
		        presenter.showDialog(UpgradeDialog.class, bundle);
		        //记录上次检查时间
		        AppPreferences.setLastShowUpdateDialogTime(now);
			
                return true;
		    }
        }
        return false;
	}

	@Override
	public final void applyTheme() {
		super.applyTheme();
		ThemePlugin.getInstance().applyBackground(containerInfo, R.drawable.shape_dialog_bg_noborder);
		ThemePlugin.getInstance().applyTextColor(titleText, R.color.text_content);
		
		ThemePlugin.getInstance().applyTextColor(descriptionText, R.color.text_content);
		ThemePlugin.getInstance().applyBackgroundVariant(dividerTop, R.color.divider_common_dialog_button);
		ThemePlugin.getInstance().applyBackgroundVariant(dividerMiddle, R.color.divider_common_dialog_button);
		ThemePlugin.getInstance().applyBackground(negativeButton, R.drawable.selector_dialog_common_btn_left);
		ThemePlugin.getInstance().applyTextColor(negativeButton, R.color.selector_text_dialog_common_btn);
		// With no negative button, the positive button gets the standalone background; otherwise
		// it takes the right-hand style next to the left negative button.
		if (getNegativeText() == null) {
		    ThemePlugin.getInstance().applyBackground(positiveButton, R.drawable.selector_dialog_common_btn);
		} else {
            ThemePlugin.getInstance().applyBackground(positiveButton, R.drawable.selector_dialog_common_btn_right);
		}
		ThemePlugin.getInstance().applyTextColor(positiveButton, R.color.selector_text_dialog_common_btn);
	}
}
