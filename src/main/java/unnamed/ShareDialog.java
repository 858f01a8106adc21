/*
 * Shows a grid of share targets, limited to those whose apps can receive an image share on this
 * device, and forwards a tap to the attached ShareHandler. SHARE_TARGETS is a static list shared
 * by all instances; filterInstalledTargets resets and recomputes its installed flags and, for ids
 * 4 to 6, records the matching package and activity that the click listener later passes on.
 * onDialogCreated therefore runs the filter before building rows of getColumnCount cells.
 * Subclasses can change the layout, the column count, the filter and the theme.
 */
package unnamed;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.common.theme.ThemePlugin;
import com.gaokao.shensoiagpwioqetwt.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 分享对话框。
 * 
 */
public class ShareDialog extends BaseDialogFragment2 {

    /**
     * Static and mutable: the installed, packageName and activityName fields are rewritten each
     * time a dialog is created, so every dialog sees the same values. The listener and the filter
     * dispatch on ids 0 to 6, so ids must stay in step with both.
     */
    protected static List<ShareTarget> SHARE_TARGETS;
    static {
        SHARE_TARGETS = new ArrayList<ShareTarget>();
        SHARE_TARGETS.add(new ShareTarget(0, new String[] {
            "com.tencent.mobileqq"
        }, "QQ好友", R.drawable.share_icon_qq));
        SHARE_TARGETS.add(new ShareTarget(1, new String[] {
            "com.tencent.mobileqq"
        }, "QQ空间", R.drawable.share_icon_qzone));
        SHARE_TARGETS.add(new ShareTarget(2, new String[] {
            "com.tencent.mm"
        }, "微信好友", R.drawable.share_icon_weixin));
        SHARE_TARGETS.add(new ShareTarget(3,
                new String[] {
                    "com.tencent.mm"
                }, "微信朋友圈", R.drawable.share_icon_weixin_timeline));
        // Target 4 accepts either of two packages; when several activities match, the last one in
        // the query result sets packageName and activityName.
        SHARE_TARGETS.add(new ShareTarget(4, new String[] {
                    "com.sina.weibo", "com.sina.weibog3"
                }, "新浪微博", R.drawable.share_icon_sina));
        SHARE_TARGETS.add(new ShareTarget(5, new String[] {
                "com.android.mms"
        }, "短信", R.drawable.share_icon_message));
        SHARE_TARGETS.add(new ShareTarget(6,
                new String[] {
                        "com.android.email", "com.google.android.gm"
                }, "电子邮件", R.drawable.share_icon_mail));
    }

    private static final int PADDING_H = NotificationConfig.paddingH;;
    private static final int PADDING_V = NotificationConfig.paddingV;;
    private static final int ICON_SIZE = DimenUtils.dipToPx(48.0F);

    @BindView(id = R.id.container_bg)
    private View containerBg;
    @BindView(id = R.id.text_title)
    private TextView titleText;
    @BindView(id = R.id.divider)
    private View divider;
    @BindView(id = R.id.container_activities)
    private ViewGroup activitiesContainer;

    @Override
    protected final Dialog createDialog(Bundle savedInstanceState) {
        // Translucent full-screen dialog on the hosting FbActivity; the card is resized from the
        // arguments when they ask for it.
        final Dialog dialog = new Dialog((FbActivity) getActivity(),
                android.R.style.Theme_Translucent_NoTitleBar);

        View view = LayoutInflater.from((FbActivity) getActivity()).inflate(getLayoutId(), null);
        // 调整dialog宽度
        if (getArguments().getInt("dialog_width", 0) != 0) {
            // A non-zero dialog_width replaces the card's layout params with that width and
            // dialog_height, centred in its parent; a missing dialog_height reads as 0.
            // getArguments() must be non-null here.
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    getArguments().getInt("dialog_width"),
                    getArguments().getInt("dialog_height"));
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            view.findViewById(R.id.container_bg).setLayoutParams(lp);
        }
        dialog.setContentView(view);
        dialog.setCancelable(true);
        return dialog;
    }

    /**
     * Layout hook; an override must still contain container_bg, text_title, divider and
     * container_activities, because this class binds and uses those ids.
     */
    protected int getLayoutId() {
        return R.layout.dialog_share;
    }

    @Override
    protected void onDialogCreated(Dialog dialog) {
        super.onDialogCreated(dialog);
        // 过滤没有安装的分享方式
        filterInstalledTargets();

        // Rebuilds the grid from scratch after the filter has refreshed the installed flags.
        activitiesContainer.removeAllViews();
        // 凑成每行个数的倍数
        List<ShareTarget> targetList = new ArrayList<ShareTarget>();
        // Only targets flagged as installed are shown, in SHARE_TARGETS order.
        for (ShareTarget target: SHARE_TARGETS) {
            if (target.installed) {
                targetList.add(target);
            }
        }
        // Rounds up to whole rows. For example, 6 installed targets with 4 columns give
        // ceil(6/4)=2 rows, count 8 and 2 empty placeholder cells; 0 installed targets give no
        // rows at all.
        int count = (int) (getColumnCount() * Math.ceil(((float) targetList.size()) / getColumnCount()));
        LinearLayout lineContainer = null;
        for (int i = 0; i < count; i++) {
            View item;
            if (i < targetList.size()) {
                ShareTarget target = targetList.get(i);
                String label = target.label;
                int iconRes = target.iconRes;
                // Each cell is an icon above a centred label, built the same way as the store
                // cells in RateDialog.
                LinearLayout container = new LinearLayout((FbActivity) getActivity());
                item = container;
                container.setOrientation(LinearLayout.VERTICAL);

                ImageView iconView = new ImageView((FbActivity) getActivity());
                iconView.setImageResource(iconRes);
                ThemePlugin.getInstance().applyAlpha(iconView);
                container.addView(iconView, new LinearLayout.LayoutParams(ICON_SIZE, ICON_SIZE));

                TextView appText = new TextView((FbActivity) getActivity());
                DimenUtils.setTextSizeFromResource(appText, R.dimen.text_normal);
                ThemePlugin.getInstance().applyTextColor(appText, R.color.text_007);
                appText.setText(label);
                appText.setGravity(Gravity.CENTER);
                LinearLayout.LayoutParams textLp = new LinearLayout.LayoutParams(-1, -2);
                textLp.setMargins(0, NotificationConfig.paddingV, 0, 0);
                container.addView(appText, textLp);

                container.setPadding(PADDING_H, PADDING_V, PADDING_H, PADDING_V);
                container.setGravity(Gravity.CENTER_HORIZONTAL);
                // The target is the tag that the listener reads back.
                item.setTag(target);
                item.setOnClickListener(itemClickListener);
            } else {
                // 占位
                item = new View((FbActivity) getActivity());
            }

            // Rows are attached when the next one starts, so the final row needs the add after the
            // loop.
            if (i % getColumnCount() == 0) {
                if (lineContainer != null) {
                    activitiesContainer.addView(lineContainer,
                            new LinearLayout.LayoutParams(-1, -2));
                }
                lineContainer = new LinearLayout((FbActivity) getActivity());
            }
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, -2);
            lp.weight = 1;
            lineContainer.addView(item, lp);
        }
        if (lineContainer != null) {
            activitiesContainer.addView(lineContainer,
                    new LinearLayout.LayoutParams(-1, -2));
        }
    }

    protected void filterInstalledTargets() {
        // Clears every flag first, because the list is static and a target whose app is gone since
        // the last dialog must not stay visible.
        for (int i = 0; i < SHARE_TARGETS.size(); i++) {
            SHARE_TARGETS.get(i).installed = false;;
        }

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        List<ResolveInfo> infoList = ((FbActivity) getActivity()).getPackageManager()
                .queryIntentActivities(intent, 0);
        // Compares every resolved activity with every package of every target. Ids 0 and 1 share
        // one package, as do ids 2 and 3, so a single match flags both targets of a pair.
        for (ResolveInfo info: infoList) {
            for (ShareTarget target: SHARE_TARGETS) {
                for (String packageName: target.packageNames) {
                    if (packageName.equals(info.activityInfo.packageName)) {
                        target.installed = true;
                        // 微博、短信、邮件需要设置 packageName 及 activityName
                        if (target.id == 4
                                || target.id == 5
                                || target.id == 6) {
                            // Only ids 4, 5 and 6 keep the exact package and activity for the
                            // handler; the other ids dispatch through dedicated handler methods
                            // and leave these fields untouched.
                            target.packageName = packageName;
                            target.activityName = info.activityInfo.name;
                        }
                    }
                }
            }
        }
    }

    /**
     * 此listener用于把点击的分享方式交给shareHandler处理
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no handler attached, a tap only dismisses.
                    if (shareHandler != null) {
                        ShareTarget shareTarget = (ShareTarget) v.getTag();
                        // Dispatch by id: 0 to 3 have dedicated methods, 4 goes to shareToPackage,
                        // and any other id, here 5 and 6, goes to shareToApp with the stored
                        // package and activity.
                        if (shareTarget.id == 0) {
                            shareHandler.shareToQq();
                        } else if (shareTarget.id == 1) {
                            shareHandler.shareToQzone();
                        } else if (shareTarget.id == 2) {
                            shareHandler.shareToWechat();
                        } else if (shareTarget.id == 3) {
                            shareHandler.shareToWechatTimeline();
                        } else if (shareTarget.id == 4) {
                            shareHandler.shareToPackage(
                                    shareTarget.packageName, shareTarget.activityName);
                        } else {
                            shareHandler.shareToApp(shareTarget.packageName, shareTarget.activityName);
                        }
                    }
                    dismissAndShare();
                }
            };

    /**
     * Dismisses, then calls the inherited onDialogCancelled hook; every tapped target goes through
     * this same step.
     */
    protected final void dismissAndShare() {
        dismiss();
        onDialogCancelled();
    }

    protected int getColumnCount() {
        // Default of four columns; both the row count and the row breaks in onDialogCreated read
        // this value.
        return 4;
    }

    @Override
    public void applyTheme() {
        super.applyTheme();
        ThemePlugin.getInstance().applyBackground(containerBg, R.drawable.shape_dialog_bg_noborder);
        ThemePlugin.getInstance().applyBackgroundVariant(divider, R.color.line_share_dialog);
        ThemePlugin.getInstance().applyTextColor(titleText, R.color.text_007);
    }

    /**
     * Linear lookup in the static list. It returns null for an unknown id, and the returned object
     * carries the flags from the latest filter run.
     */
    public static ShareTarget findTargetById(int id) {
        for (Iterator<ShareTarget> iterator = SHARE_TARGETS.iterator(); iterator.hasNext();) {
            ShareTarget target = iterator.next();
            if (target.id == id) {
                return target;
            }
        }
        return null;
    }

    /**
     * Package-private so that ShareHandler.attachTo can set it; it stays null until a handler is
     * attached.
     */
    ShareHandler shareHandler;
}
