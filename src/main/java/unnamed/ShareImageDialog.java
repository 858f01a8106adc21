/*
 * Share dialog for images, laid out in two columns with its own layout, divider and cancel view.
 * Before targets are shown it recomputes each target's installed and selected flags. Targets with
 * id 0 or 2 start selected, and a target counts as installed when any of its package names matches
 * an app that answers an image SEND intent. For ids 4, 5 and 6 the matched package and activity
 * names are also stored on the target.
 */
package unnamed;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.TextView;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.common.theme.ThemePlugin;
import com.gaokao.app.R;

public class ShareImageDialog extends ShareDialog {
    @ViewId(R.id.cancel)
    private TextView cancelView;
    @ViewId(R.id.divider)
    private View dividerView;

    @Override
    protected final void filterInstalledTargets() {
        // Resetting installed first means a target with no match below ends up not installed,
        // whatever an earlier pass found.
        for (ShareTarget shareTarget : SHARE_TARGETS) {
            shareTarget.installed = false;
            if (shareTarget.id == 2 || shareTarget.id == 0) {
                shareTarget.selected = true;
            } else {
                shareTarget.selected = false;
            }
        }
        // Finds every activity that accepts an image of any subtype through ACTION_SEND; flags 0
        // applies no extra filtering.
        Intent intent = new Intent("android.intent.action.SEND");
        intent.setType("image/*");
        for (ResolveInfo resolveInfo : ((FbActivity) getActivity()).getPackageManager().queryIntentActivities(intent, 0)) {
            for (ShareTarget shareTarget2 : SHARE_TARGETS) {
                for (String packageName : shareTarget2.packageNames) {
                    // If several matching activities share a package, the last one found is kept
                    // for ids 4 to 6.
                    if (packageName.equals(resolveInfo.activityInfo.packageName)) {
                        shareTarget2.installed = true;
                        if (shareTarget2.id == 4 || shareTarget2.id == 5 || shareTarget2.id == 6) {
                            shareTarget2.packageName = packageName;
                            shareTarget2.activityName = resolveInfo.activityInfo.name;
                        }
                    }
                }
            }
        }
    }

    @Override
    protected final void onDialogCreated(Dialog dialog) {
        super.onDialogCreated(dialog);
        this.cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                dismissAndShare();
            }
        });
    }

    @Override
    protected final int getColumnCount() {
        return 2;
    }

    @Override
    protected final int getLayoutId() {
        return R.layout.dialog_group_info_share;
    }

    @Override
    public final void applyTheme() {
        super.applyTheme();
        // Applied after the base theme, so these settings for the divider and cancel view come
        // last.
        ThemePlugin.getInstance().applyBackground(this.dividerView, R.color.line_share_dialog);
        ThemePlugin.getInstance().applyTextColor(this.cancelView, R.color.selector_text_dialog_common_btn);
        ThemePlugin.getInstance().applyBackground((View) this.cancelView, R.drawable.selector_dialog_common_btn);
    }
}
