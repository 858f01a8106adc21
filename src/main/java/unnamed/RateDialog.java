package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallenix.android.common.theme.ThemePlugin;
import com.gaokao.shensoiagpwioqetwt.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 评分对话框。
 * 
 */
public class RateDialog extends BaseDialogFragment2 {

    /**
     * Cell padding and icon size are fixed when the class loads; ICON_SIZE is 48dp converted to
     * pixels.
     */
    private static final int PADDING_H = NotificationConfig.paddingH;
    private static final int PADDING_V = NotificationConfig.paddingV;
    private static final int ICON_SIZE = DimenUtils.dipToPx(48.0F);

    /**
     * Maps a short vendor or store key to a store package name. It serves as the package whitelist
     * in queryMarketApps and as the vendor lookup in launchMarket, so keys must match
     * DeviceUtils.getVendor() and the lookups in this class exactly.
     */
    private static final Map<String, String> MARKET_PACKAGES;
    static {
        MARKET_PACKAGES = new HashMap<String, String>();
        MARKET_PACKAGES.put("tencent", "com.tencent.android.qqdownloader");
        MARKET_PACKAGES.put("baidu", "com.baidu.appsearch");
        MARKET_PACKAGES.put("qihu", "com.qihoo.appstore");
        MARKET_PACKAGES.put("xiao_mi", "com.xiaomi.market");
        MARKET_PACKAGES.put("wandoujia", "com.wandoujia.phoenix2");
        MARKET_PACKAGES.put("an_zhi", "cn.goapk.market");
        MARKET_PACKAGES.put("huawei", "com.huawei.appmarket");
        MARKET_PACKAGES.put("hiapk", "com.hiapk.marketpho");
        MARKET_PACKAGES.put("app_china", "com.yingyonghui.market");
    }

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
        // Translucent full-screen dialog with no title bar: the layout draws its own card, and the
        // content root gets a click listener so taps beside the card dismiss.
        final Dialog dialog = new Dialog(getActivity(), android.R.style.Theme_Translucent_NoTitleBar);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_rate, null);
        dialog.setContentView(view);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);

        // 在对话框内容以外的地方点击，隐藏对话框
        dialog.findViewById(android.R.id.content).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clicks that child views handle, such as the store cells, never reach
                        // this listener, so only taps on empty area dismiss.
                        dismiss();
                    }
                });
        return dialog;
    }

    @Override
    protected final void onDialogCreated(Dialog dialog) {
        super.onDialogCreated(dialog);

        // Builds the display order: the preferred store, if it resolved, goes first, then the
        // other matches in package-manager order.
        List<ResolveInfo> filteredInfos = new ArrayList<ResolveInfo>();
        List<ResolveInfo> infos = queryMarketApps(getActivity());
        Iterator<ResolveInfo> it = infos.iterator();
        while (it.hasNext()) {
            ResolveInfo info = it.next();
            // Removing the match from infos before addAll keeps it from appearing twice; break
            // stops after the first match.
            if (info.activityInfo.packageName.equals(MARKET_PACKAGES
                    .get("tencent"))) {
                filteredInfos.add(info);
                it.remove();
                break;
            }
        }
        filteredInfos.addAll(infos);
        // With no store resolved, the grid still shows two entries: ResolveInfo objects without
        // activityInfo, whose resolvePackageName is a marker that showAppItems and the click
        // listener check.
        if (CollectionUtils.isEmpty(filteredInfos)) {
            ResolveInfo pseudoInfo = new ResolveInfo();
            pseudoInfo.resolvePackageName = "tencent";
            filteredInfos.add(pseudoInfo);
            pseudoInfo = new ResolveInfo();
            pseudoInfo.resolvePackageName = "wandoujia";
            filteredInfos.add(pseudoInfo);
        }
        showAppItems(filteredInfos);
    }

    public static boolean launchMarket(Context context) {
        // Returns true after starting the store mapped to the device vendor. It returns false,
        // starting nothing, when the vendor has no entry or that store is not among the resolved
        // activities.
        String vendor = DeviceUtils.getVendor();
        if (MARKET_PACKAGES.containsKey(vendor)) {
            String marketPackage = MARKET_PACKAGES.get(vendor);
            List<ResolveInfo> infos = queryMarketApps(context);
            for (ResolveInfo info : infos) {
                if (info.activityInfo.packageName.equals(marketPackage)) {
                    startMarketApp(context, info);
                    return true;
                }
            }
        }

        return false;
    }

    private static List<ResolveInfo> queryMarketApps(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://details?id="
                + context.getPackageName()));
        List<ResolveInfo> infos = context.getPackageManager()
                .queryIntentActivities(intent, 0);
        for (Iterator<ResolveInfo> it = infos.iterator(); it.hasNext();) {
            ResolveInfo info = it.next();
            if (!MARKET_PACKAGES.containsValue(info.activityInfo.packageName)) {
                it.remove();
            }
        }
        return infos;
    }

    /**
     * 启动指定的应用市场.
     */
    static void startMarketApp(Context context, ResolveInfo info) {
        // Uses the same details URI as the query but names the exact component, so the chosen
        // store handles it without a chooser.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://details?id="
                + context.getPackageName()));
        intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        context.startActivity(intent);
    }

    private void showAppItems(List<ResolveInfo> infos) {
        // Clears old rows so that a repeated call does not stack a second grid.
        activitiesContainer.removeAllViews();
        // 凑成4的倍数
        int count = (int) (4.0 * Math.ceil(((float) infos.size()) / 4));
        // count rounds the entry total up to a multiple of four so the last row is padded with
        // empty views and all columns keep equal width. For example, 5 entries give ceil(5/4)=2
        // rows, count 8 and 3 placeholders.
        LinearLayout lineContainer = null;
        for (int i = 0; i < count; i++) {
            View item = null;
            if (i < infos.size()) {
                ResolveInfo info = infos.get(i);
                PackageManager pm = getActivity().getPackageManager();
                // Entries without activityInfo are the placeholders from onDialogCreated. Their
                // label and logo come from bundled resources chosen by resolvePackageName, and any
                // marker other than "wandoujia" falls to the second branch.
                if (info.activityInfo == null) {
                    if ("wandoujia".equals(info.resolvePackageName)) {
                        item = createAppItem("豌豆荚",
                                getResources().getDrawable(R.drawable.wandoujia_logo));
                    } else {
                        item = createAppItem("应用宝",
                                getResources().getDrawable(R.drawable.tencent_logo));
                    }
                } else {
                    item = createAppItem((String) info.loadLabel(pm),
                            info.loadIcon(pm));
                }
                // The ResolveInfo is stored as the tag so the shared listener can tell which entry
                // was tapped.
                item.setTag(info);
                item.setOnClickListener(itemClickListener);
            } else {
                // 占位
                item = new View(getActivity());
            }

            // Every fourth index starts a new row, and the previous row is attached only then, so
            // the last row has to be added after the loop.
            if (i % 4 == 0) {
                if (lineContainer != null) {
                    activitiesContainer.addView(lineContainer,
                            new LinearLayout.LayoutParams(-1, -2));
                }
                lineContainer = new LinearLayout(getActivity());
            }
            // Zero width with weight 1 splits each row into equal columns, placeholders included.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, -2);
            lp.weight = 1;
            lineContainer.addView(item, lp);
        }
        if (lineContainer != null) {
            activitiesContainer.addView(lineContainer,
                    new LinearLayout.LayoutParams(-1, -2));
        }
    }

    /**
     * 此listener主要用于启动指定的应用市场
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Real entries start the store activity. Placeholders, which have no
                    // activityInfo, open a web page for this package chosen by the marker, and the
                    // dialog is dismissed in both cases.
                    ResolveInfo info = (ResolveInfo) v.getTag();
                    if (info.activityInfo == null) {
                        // 展示到网站上
                        String url = "wandoujia".equals(info.resolvePackageName) ? 
                            "http://www.wandoujia.com/apps/" + getActivity().getPackageName() :
                                "http://a.myapp.com/o/simple.jsp?pkgname=" + getActivity().getPackageName();
                            IntentLaunchers.openWebPage(getActivity(), null, url);
                    } else {
                        startMarketApp(getActivity(), info);
                    }
                    dismiss();
                }
            };

    private View createAppItem(String app, Drawable icon) {
        // Builds one grid cell: a fixed-size icon above a centred label, both themed, with the
        // same padding as the cells in ShareDialog.
        LinearLayout container = new LinearLayout(getActivity());
        container.setOrientation(LinearLayout.VERTICAL);

        ImageView iconView = new ImageView(getActivity());
        iconView.setImageDrawable(icon);
        ThemePlugin.getInstance().applyAlpha(iconView);
        container.addView(iconView, new LinearLayout.LayoutParams(ICON_SIZE,
                ICON_SIZE));

        TextView appText = new TextView(getActivity());
        DimenUtils.setTextSizeFromResource(appText, R.dimen.text_normal);
        ThemePlugin.getInstance().applyTextColor(appText, R.color.text_007);
        appText.setText(app);
        appText.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, -2);
        lp.setMargins(0, NotificationConfig.paddingV, 0, 0);
        container.addView(appText, lp);

        container.setPadding(PADDING_H, PADDING_V, PADDING_H, PADDING_V);
        container.setGravity(Gravity.CENTER_HORIZONTAL);

        return container;
    }


    @Override
    public final void applyTheme() {
        // Themes the card background, the title and the divider on top of the base theme.
        super.applyTheme();
        ThemePlugin.getInstance().applyBackgroundVariant(containerBg, R.drawable.shape_dialog_bg_noborder);
        ThemePlugin.getInstance().applyTextColor(titleText, R.color.text_content);
        ThemePlugin.getInstance().applyBackgroundVariant(divider, R.color.line_share_dialog);
    }
}
