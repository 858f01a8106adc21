/*
 * Extends the web screen with a title bar, a JavaScript bridge, and share and payment flows that
 * the loaded page drives. onCreate exposes a WebJsBridge to page scripts as "WebView" and
 * registers a ShareMessageHandler under "GeneralShareWebApp". The public on... methods each take a
 * Message whose data Bundle carries the page's arguments; most change the bar, the share state or
 * start an action, then load the Bundle's "url" into the web view. State left by one message
 * shapes later ones: backTrigger and rightTrigger redirect the bar buttons, rightShareVisible
 * gates onShareTo, shareInfoUrl feeds the lazily built ShareAgent, and callbackFunction names the
 * page function that payment results are sent to.
 */
package com.vallenix.android.s.web;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.util.Pair;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.vallenix.android.common.theme.ThemePlugin;
import com.vallenix.android.common.theme.ThemePlugin.THEME;
import com.vallenix.android.common.ui.bar.TitleBar;
import com.vallenix.android.gaozhong.data.frog.GeneralShareFrogData;
import com.vallenix.android.s.data.addon.ShareInfo;
import com.vallenix.android.s.share.ShareAgent;
import com.vallenix.android.s.tutor.TutorDownloadStore;
import com.vallenix.android.s.util.payment.PaymentHelper;
import com.vallenix.android.s.util.payment.PaymentResult;
import com.gaokao.shensoiagpwioqetwt.R;
import com.google.gson.reflect.TypeToken;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import unnamed.ActivityNavigator;
import unnamed.AlipayResult;
import unnamed.CheckableListener;
import unnamed.Dimens2;
import unnamed.DeviceIdentity;
import unnamed.FrogLogger;
import unnamed.JsonUtil;
import unnamed.KeypointParams;
import unnamed.LogUtils;
import unnamed.ShareDialog;
import unnamed.ShareHandler;
import unnamed.ShareImageDialog;
import unnamed.ShareInfoApi;
import unnamed.ShareMessageHandler;
import unnamed.ShareTarget;
import unnamed.StringUtils;
import unnamed.ThemeUtils;
import unnamed.ToastUtils;
import unnamed.UrlRouter;
import unnamed.UserCache;
import unnamed.ViewInject;
import unnamed.WebJsBridge;

public class GeneralShareWebAppActivity extends BaseWebAppActivity implements IWXAPIEventHandler
{
    /**
     * Overwritten by every onPay call and read when an Alipay or WeChat result arrives, so a
     * second payment started before the first result comes back reports both results to the newer
     * callback.
     */
    String       callbackFunction = "";
    protected WebJsBridge bridge;

    @ViewInject(id = R.id.title_bar)
    private TitleBar titleBar;

    /**
     * Set by onSetLeftBar; while non-blank, back loads this URL instead of navigating.
     */
    private String backTrigger = "";
    /**
     * Set by onSetRightBar and cleared by onSetShareVisible; blank means the right button opens
     * the share dialog.
     */
    String rightTrigger = "";

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Starts with the icon-style back arrow and no text, the same state onSetLeftBar restores
        // when the page sends blank text.
        titleBar.setLeftDrawableId(R.drawable.selector_bar_item_back);
        updateBarItem(true, false);
        titleBar.setDelegate(titleBarDelegate);

        // The bridge needs the web view that super.onCreate has already configured and started
        // loading.
        bridge = new WebJsBridge(this, webView);

        // Page messages tagged "GeneralShareWebApp" are handed to ShareMessageHandler together
        // with this activity.
        bridge.addListener("GeneralShareWebApp", new ShareMessageHandler(this));

        // Page scripts reach the bridge under the global name "WebView".
        webView.addJavascriptInterface(bridge, "WebView");
    }

    /**
     * The title bar reports through this listener: reset takes the same path as the system back
     * key, bindCheckedView either shares or follows rightTrigger, and setSelectedState does
     * nothing.
     */
    private CheckableListener titleBarDelegate = new CheckableListener()
    {
        @Override
        public void reset()
        {
            onBackPressed();
        }

        @Override
        public void setSelectedState(boolean state)
        {

        }

        @Override
        public void bindCheckedView(CheckedTextView view)
        {
            // With no trigger from the page, the button falls back to sharing the current page.
            if (StringUtils.isBlank(rightTrigger))
            {
                shareCurrentPage();
            }
            else
            {
                webView.loadUrl(rightTrigger);
            }
        }
    };

    @Override
    protected final String getUrl()
    {
        // The raw intent URL gets a night-mode flag and then the device id, each joined with "&"
        // if a "?" is already there and with "?" otherwise. For example "page.html" under a
        // non-day theme becomes "page.html?ui=night", then "page.html?ui=night&_deviceId=<id>". A
        // blank URL is returned unchanged.
        String url = getIntentUrl();
        if (ThemeUtils.isThemeEnabled(this) && StringUtils.isNotBlank(url)
                && ThemePlugin.getInstance().getTheme() != THEME.DAY)
        {
            if (url.contains("?"))
            {
                url = String.format("%s&ui=night", url);
            }
            else
            {
                url = String.format("%s?ui=night", url);
            }
        }

        // Built every time but appended only when the URL is not blank.
        String deviceId = String.format("_deviceId=%s", DeviceIdentity.getInstance().getSecondaryId());
        if (StringUtils.isNotBlank(url))
        {
            if (url.contains("?"))
            {
                url = String.format("%s&%s", url, deviceId);
            }
            else
            {
                url = String.format("%s?%s", url, deviceId);
            }
        }
        return url;
    }

    private String getIntentUrl()
    {
        return getIntent().getStringExtra("url");
    }

    /**
     * Logs "enter" with the undecorated intent URL; it runs on every loadPage, so a reload
     * broadcast logs another "enter".
     */
    @Override
    protected final void onPageLoad()
    {
        FrogLogger.getInstance().logWebEvent(getIntentUrl(), "enter");
        super.onPageLoad();
    }

    /**
     * The order matters: a page-set back trigger wins, then in-page history, and only when neither
     * applies is the exit logged and the screen closed.
     */
    @Override
    public void onBackPressed()
    {
        if (StringUtils.isNotBlank(backTrigger))
        {
            webView.loadUrl(backTrigger);
        }
        else if (webView.canGoBack())
        {
            webView.goBack();
        }
        else
        {
            FrogLogger.getInstance().logWebEvent(getIntentUrl(), "back");
            super.onBackPressed();
        }
    }

    /**
     * This name is also what shareHandler reports as its share content.
     */
    @Override
    public final String getActivityName()
    {
        return "webview";
    }

    @Override
    protected final int getLayoutId()
    {
        return R.layout.activity_general_share_web_app;
    }

    /**
     * Changed only through updateShareInfoUrl and read by the ShareAgent each time it builds a
     * request.
     */
    protected String       shareInfoUrl;
    private ShareAgent shareAgent;
    private boolean    rightShareVisible;

    /**
     * Built on first use. createRequest reads the share info URL when a request is made, not when
     * the agent is created, so later updates to shareInfoUrl still apply; buildShareUrl shares the
     * image URL from the returned info.
     */
    final ShareAgent getShareAgent()
    {
        if (shareAgent == null)
        {
            shareAgent = new ShareAgent()
            {
                @Override
                protected ShareInfoApi createRequest()
                {
                    final String url = getShareInfoUrl();
                    return new ShareInfoApi(url, new KeypointParams());
                }

                @Override
                protected String buildShareUrl(ShareInfo shareInfo)
                {
                    return shareInfo.getImageUrl();
                }
            };
        }
        return shareAgent;
    }

    protected final String getShareInfoUrl()
    {
        return shareInfoUrl;
    }

    /**
     * A blank URL is ignored and the previous one kept. A new URL replaces it and resetShareInfo
     * is called on the agent, which is created here if it does not yet exist.
     */
    private void updateShareInfoUrl(final String url)
    {
        if (StringUtils.isNotBlank(url))
        {
            shareInfoUrl = url;
            getShareAgent().resetShareInfo();
        }
    }

    /**
     * left picks the left or right bar view. With text it gets text styling, side padding and the
     * themed color, and the bar's drawable for that side is cleared. Without text it gets icon
     * styling, no padding and empty text, so callers set the icon drawable themselves.
     */
    private void updateBarItem(boolean left, boolean hasText)
    {
        TextView barItem = left ? titleBar.getLeftView() : titleBar.getRightView();

        if (hasText)
        {
            barItem.setTextAppearance(this, R.style.BarItem_Text);
            barItem.setPadding(Dimens2.padding, 0, Dimens2.padding, 0);
            if (left)
            {
                titleBar.setLeftDrawableId(0);
            }
            else
            {
                titleBar.setRightDrawableId(0);
            }
            ThemePlugin.getInstance().applyTextColor(barItem, R.color.selector_text_bar);
        }
        else
        {
            barItem.setTextAppearance(this, R.style.BarItem);
            barItem.setPadding(0, 0, 0, 0);
            barItem.setText("");
        }
    }

    /**
     * Backs the general share dialog. Each target calls the parent first and then the matching
     * ShareAgent call: Weibo, through shareToPackage, shares text, and other apps, through
     * shareToApp, share an image.
     */
    private ShareHandler shareHandler = new ShareHandler()
    {
        @Override
        public void shareToQq()
        {
            super.shareToQq();
            getShareAgent().shareDefault(GeneralShareWebAppActivity.this);
        }

        @Override
        public void shareToQzone()
        {
            super.shareToQzone();
            getShareAgent().shareWithFlag(GeneralShareWebAppActivity.this, true);
        }

        @Override
        public void shareToWechat()
        {
            super.shareToWechat();
            getShareAgent().shareToWechatSession(GeneralShareWebAppActivity.this, true);
        }

        @Override
        public void shareToWechatTimeline()
        {
            super.shareToWechatTimeline();
            getShareAgent().shareToWechatMoments(GeneralShareWebAppActivity.this, true);
        }

        @Override
        public void shareToPackage(String packageName, String activityName)
        {
            super.shareToPackage(packageName, activityName);
            getShareAgent().shareTextToApp(GeneralShareWebAppActivity.this, packageName, activityName);
        }

        @Override
        public void shareToApp(String packageName, String activityName)
        {
            super.shareToApp(packageName, activityName);
            getShareAgent().shareImageToApp(GeneralShareWebAppActivity.this, packageName, activityName);
        }

        @Override
        public String getShareContent()
        {
            return getActivityName();
        }
    };

    /**
     * Used for the group-info image dialog, where only QQ and WeChat are overridden. Each looks up
     * its target by id, shares only when the target's app is installed, shows a toast when it is
     * not, and does nothing when the lookup returns null.
     */
    private ShareHandler groupShareHandler = new ShareHandler()
    {
        @Override
        public String getShareContent()
        {
            return "GroupInfo";
        }

        @Override
        public void shareToQq()
        {
            super.shareToQq();
            ShareTarget target = ShareDialog.findTargetById(0);
            if (target != null)
            {
                if (target.installed)
                {
                    getShareAgent().shareDefault(GeneralShareWebAppActivity.this);
                }
                else
                {
                    ToastUtils.showToast("\u6ca1\u6709\u5b89\u88c5QQ\u5ba2\u6237\u7aef");
                }
            }
        }

        @Override
        public void shareToWechat()
        {
            super.shareToWechat();
            ShareTarget target = ShareDialog.findTargetById(2);
            if (target != null)
            {
                if (target.installed)
                {
                    getShareAgent().shareToWechatSession(GeneralShareWebAppActivity.this, true);
                }
                else
                {
                    ToastUtils.showToast("\u6ca1\u6709\u5b89\u88c5\u5fae\u4fe1\u5ba2\u6237\u7aef");
                }
            }
        }
    };

    /**
     * Sets the title from "title" and then loads "url".
     */
    public final void onSetTitle(Message msg)
    {
        titleBar.setTitle(msg.getData().getString("title"));
        webView.loadUrl(msg.getData().getString("url"));
    }

    /**
     * The trigger is stored even when the button is hidden, so back still follows it.
     */
    public final void onSetLeftBar(Message msg)
    {
        Bundle bundle = msg.getData();

        backTrigger = bundle.getString("trigger");

        if (bundle.getBoolean("hidden"))
        {
            titleBar.setLeftVisibility(View.GONE);
        }
        else
        {
            titleBar.setLeftVisibility(View.VISIBLE);
            String text = bundle.getString("text");
            // Blank text restores the back arrow; otherwise the text replaces the icon.
            if (StringUtils.isBlank(text))
            {
                titleBar.setLeftDrawableId(R.drawable.selector_bar_item_back);
                updateBarItem(true, false);
            }
            else
            {
                titleBar.setLeftText(text);
                updateBarItem(true, true);
            }
        }

        webView.loadUrl(msg.getData().getString("url"));
    }

    /**
     * Mirrors onSetLeftBar for the right button, but it always clears the right drawable first, so
     * a right button without text ends up empty.
     */
    public final void onSetRightBar(Message msg)
    {
        Bundle bundle = msg.getData();

        rightTrigger = bundle.getString("trigger");

        if (bundle.getBoolean("hidden"))
        {
            titleBar.setRightVisibility(View.GONE);
        }
        else
        {
            titleBar.setRightVisibility(View.VISIBLE);
            titleBar.setRightDrawableId(0);
            String text = bundle.getString("text");
            if (StringUtils.isBlank(text))
            {
                updateBarItem(false, false);
            }
            else
            {
                titleBar.setRightText(text);
                updateBarItem(false, true);
            }
        }

        webView.loadUrl(msg.getData().getString("url"));
    }

    /**
     * Sending "hidden" false shows the share icon and clears rightTrigger, so the right button
     * shares; sending true hides the right button but leaves rightTrigger as it was.
     */
    public final void onSetShareVisible(Message msg)
    {
        rightShareVisible = !msg.getData().getBoolean("hidden");

        boolean shareAvailable = rightShareVisible;
        titleBar.setRightText("");
        if (shareAvailable)
        {
            titleBar.setRightDrawableId(R.drawable.selector_bar_item_share);
            titleBar.setRightVisibility(View.VISIBLE);
            updateBarItem(false, false);
            rightTrigger = "";
        }
        else
        {
            titleBar.setRightDrawableId(0);
            titleBar.setRightVisibility(View.GONE);
        }

        // The share info URL is taken only when sharing is shown, which is also the state
        // onShareTo requires.
        if (rightShareVisible)
        {
            updateShareInfoUrl(msg.getData().getString("shareInfoUrl"));
        }

        webView.loadUrl(msg.getData().getString("url"));
    }

    /**
     * Unlike onShareTo, this does not check rightShareVisible. It updates the share info URL,
     * opens the image share dialog with groupShareHandler and logs the click.
     */
    public final void onGroupInfoShare(Message msg)
    {
        updateShareInfoUrl(msg.getData().getString("shareInfoUrl"));
        webView.loadUrl(msg.getData().getString("url"));
        groupShareHandler.attachTo(delegate.getDialog(ShareImageDialog.class, null));

        FrogLogger.getInstance().logPhaseClick("GroupInfo", "share");
    }

    public final void onShareAndReload(Message msg)
    {
        updateShareInfoUrl(msg.getData().getString("shareInfoUrl"));
        webView.loadUrl(msg.getData().getString("url"));
        shareCurrentPage();
    }

    /**
     * Logs the full URL from getUrl, including the night flag and device id, then opens the
     * general share dialog wired to shareHandler.
     */
    protected final void shareCurrentPage()
    {
        FrogLogger.getInstance().logFrogData(new GeneralShareFrogData(getUrl(), "/click", "Activity", "share"));
        shareHandler.attachTo(delegate.getDialog(ShareDialog.class, null));
    }

    public final void onShowToast(Message msg)
    {
        ToastUtils.showToast(msg.getData().getString("message"));
        webView.loadUrl(msg.getData().getString("url"));
    }

    public final void onLoadPage(Message msg)
    {
        webView.loadUrl(msg.getData().getString("url"));
    }

    /**
     * Nothing at all happens, including the "url" load, unless onSetShareVisible has made sharing
     * visible.
     */
    public final void onShareTo(Message msg)
    {
        if (rightShareVisible)
        {
            updateShareInfoUrl(msg.getData().getString("shareInfoUrl"));

            String type = msg.getData().getString("type");
            String packageName = msg.getData().getString("pkgName");
            String activityName = msg.getData().getString("activityName");
            if (type == null)
            {
                // No app takes this share: the page's callback below tells it so.
            }
            else if (type.equals("QQ"))
            {
                shareHandler.shareToQq();
            }
            else if (type.equals("Qzone") || type.equals("QZone"))
            {
                // Both spellings of the Qzone type are accepted.
                shareHandler.shareToQzone();
            }
            else if (type.equals("WeChat"))
            {
                shareHandler.shareToWechat();
            }
            else if (type.equals("WeChatTimeline"))
            {
                shareHandler.shareToWechatTimeline();
            }
            else if (type.equals("SinaWeibo"))
            {
                // Weibo shares text by package. Any other non-null type falls through to an image
                // share into the named package and activity.
                shareHandler.shareToPackage(packageName, activityName);
            }
            else
            {
                shareHandler.shareToApp(packageName, activityName);
            }

            webView.loadUrl(msg.getData().getString("url"));
        }
    }

    public final void onOpenSchema(Message msg)
    {
        final String schema = msg.getData().getString("schema");
        FrogLogger.getInstance().logWebSchemaClick(getIntentUrl(), schema, "openSchema");

        webView.loadUrl(msg.getData().getString("url"));
    }

    /**
     * A silently downloaded APK is installed from disk only if its URL, rewritten with the local
     * file's name, equals the requested download URL; in every other case the URL is opened for
     * download. The click is logged either way.
     */
    public final void onDownloadApk(Message msg)
    {
        final String downloadUrl = msg.getData().getString("downloadUrl");
        boolean handled = false;
        final File file = TutorDownloadStore.findSilentApk();
        if (file != null)
        {
            final String url = TutorDownloadStore.getSilentApkUrl();
            String silentDownloadUrl = TutorDownloadStore.replaceUrlFileName(url, file);
            if (silentDownloadUrl != null && silentDownloadUrl.equals(downloadUrl))
            {
                handled = true;
                ActivityNavigator.openApkFile(this, file.getAbsolutePath());
            }
        }
        if (!handled)
        {
            ActivityNavigator.openDownloadUrl((Context) this, downloadUrl);
        }

        FrogLogger.getInstance().logWebDownloadClick(getIntentUrl(), downloadUrl, "download");

        webView.loadUrl(msg.getData().getString("url"));
    }

    /**
     * A web redirect is wrapped as "<app scheme>://web?url=<redirect>", without encoding the
     * redirect. An app URL is parsed as it is, and any other value stores nothing. The login
     * screen opens in every case, even when the redirect is blank.
     */
    public final void onRedirect(Message msg)
    {
        String url = msg.getData().getString("redirect");
        if (StringUtils.isNotBlank(url))
        {
            Uri uri = null;
            if (UrlRouter.isWebUrl(url))
            {
                String webPath = getString(R.string.app_scheme) + "://web?url=" + url;
                uri = Uri.parse(webPath);
            }
            else if (UrlRouter.isAppUrl(url))
            {
                uri = Uri.parse(url);
            }

            if (uri != null)
            {
                UserCache.getInstance().setUriPair(new Pair<Uri, Integer>(uri, 2));
            }
        }

        webView.loadUrl(msg.getData().getString("url"));

        ActivityNavigator.openLogin(this, "");
    }

    public final void onLoadUrl(Message msg)
    {
        webView.loadUrl(msg.getData().getString("url"));
    }

    /**
     * Only "alipay" and "weixin" payment types are handled; any other type does nothing beyond
     * replacing callbackFunction.
     */
    public final void onPay(Message msg) {
        Bundle data = msg.getData();
        final String payment = data.getString("payment");
        final String paymentType = data.getString("type");
        callbackFunction = data.getString("callback");

        if ("alipay".equals(paymentType)) {
            try {
                Map<String, String> paymentRequest = JsonUtil.fromJsonMap(payment, new TypeToken<Map<String, String>>() {});
                final List<String> keys = new ArrayList<String>();
                for (String key : paymentRequest.keySet()) {
                    keys.add(key);
                }
                // Keys are sorted and joined as k="v" pairs separated by "&", with only the sign
                // value URL-encoded. For example {"b":"2","a":"1","sign":"x y"} becomes
                // a="1"&b="2"&sign="x+y" once the trailing "&" is removed.
                Collections.sort(keys);
                StringBuilder orderInfo = new StringBuilder();
                for (String k : keys) {
                    orderInfo.append(k).append("=").append("\"");
                    String v = paymentRequest.get(k);

                    if (StringUtils.equalsNullSafe(k, "sign")) {
                        orderInfo.append(URLEncoder.encode(v.toString()));
                    } else {
                        orderInfo.append(v);
                    }

                    orderInfo.append("\"").append("&");
                }
                //删除最后一个"&"
                if (orderInfo.length() > 0)
                    orderInfo.deleteCharAt(orderInfo.length() - 1);

                // 完整的符合支付宝参数规范的订单信息
                final String payInfo = orderInfo.toString();

                // PayTask.pay blocks, so it runs on a new thread, and its result string is posted
                // to handler with what 1 to be handled on the thread that owns handler.
                Runnable payRunnable = new Runnable() {
                    @Override
                    public void run() {
                        String psg = "call alipay with : " + payInfo;
                        LogUtils.logTag(this);
                        PayTask alipay = new PayTask(GeneralShareWebAppActivity.this);
                        String result = alipay.pay(payInfo);
                        psg = "result = " + result;
                        LogUtils.logTag(this);
                        Message msg = new Message();
                        msg.what = 1;
                        msg.obj = result;
                        handler.sendMessage(msg);
                    }
                };
                // PayTask.pay 在后台线程中执行
                Thread payThread = new Thread(payRunnable);
                payThread.start();
            } catch (Exception e) {
                LogUtils.logErrorWithThrowable(this, "", e);
                PaymentResult result = new PaymentResult(400, "alipay");
            }
        }
        else if ("weixin".equals(paymentType)) {
            // WeChat fields are read from lowercase JSON keys into PayReq. A missing app reports
            // "3" and an app without API support reports "4" to the page callback without sending
            // anything.
            try {
                Map<String, String> paymentRequest = JsonUtil.fromJsonMap(payment, new TypeToken<Map<String, String>>() {});

                PayReq req = new PayReq();
                req.appId = paymentRequest.get("appid");
                req.partnerId = paymentRequest.get("partnerid");
                req.prepayId = paymentRequest.get("prepayid");
                req.nonceStr = paymentRequest.get("noncestr");
                req.timeStamp = paymentRequest.get("timestamp");
                req.packageValue = paymentRequest.get("package");
                req.sign = paymentRequest.get("sign");

                IWXAPI api = WXAPIFactory.createWXAPI(this, req.appId);
                if (!api.isWXAppInstalled()) {
                    webView.loadUrl(bridge.buildJsCallback(callbackFunction, "3"));
                    return;
                }else if (!api.isWXAppSupportAPI()) {
                    webView.loadUrl(bridge.buildJsCallback(callbackFunction, "4"));
                    return;
                }
                api.registerApp(req.appId);
                // Registers this activity in a static slot so the WeChat result reaches onResp;
                // onResp clears it again.
                PaymentHelper.wxPayEventHandler = this;
                api.sendReq(req);

            } catch (Exception e) {
                LogUtils.logErrorWithThrowable(this, "", e);
                PaymentResult result = new PaymentResult(600, "wx start failed");
            }
        }
    }

    /**
     * Created during construction with no Looper argument, so it binds to the activity's thread
     * and can touch webView from payment results.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1: {
                    AlipayResult payResult = new AlipayResult((String) msg.obj);

                    String resultInfo = payResult.result;
                    String resultStatus = payResult.resultStatus;


                    // Status "9000" is reported like WeChat's ERR_OK ("0" as the second argument),
                    // "6001" like a user cancel ("2"), "8000" shows a toast and passes the same
                    // text to the page, and any other status reports "1".
                    if (TextUtils.equals(resultStatus, "9000")) {
                        LogUtils.logTag(this);
                        webView.loadUrl(bridge.buildJsCallback(callbackFunction, null, "0"));
                    } else if (TextUtils.equals(resultStatus, "6001")) {
                        webView.loadUrl(bridge.buildJsCallback(callbackFunction, "2"));
                    }else if (TextUtils.equals(resultStatus, "8000")) {
                        ToastUtils.showToast("\u652f\u4ed8\u7ed3\u679c\u786e\u8ba4\u4e2d");
                        webView.loadUrl(bridge.buildJsCallback(callbackFunction, "\u652f\u4ed8\u7ed3\u679c\u786e\u8ba4\u4e2d"));
                    } else {
                        // 其他值视为支付失败
                        LogUtils.logError(this, "\u652f\u4ed8\u5931\u8d25");
                        webView.loadUrl(bridge.buildJsCallback(callbackFunction, "1"));
                    }
                    break;
                }
                case 2: {
                    String resultInfo = "\u68c0\u67e5\u7ed3\u679c\u4e3a\uff1a" + msg.obj;
                    LogUtils.logTag(this);
                    break;
                }
                default:
                    break;
            }
        }
    };

    @Override
    public void onReq(BaseReq req) {
        String psg = "weixin req " + req;
        LogUtils.logTag(this);
    }

    /**
     * ERR_OK sends "0" to the page and ERR_USER_CANCEL sends "2"; ERR_AUTH_DENIED and every other
     * code fall through to "1".
     */
    @Override
    public void onResp(BaseResp resp) {
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                webView.loadUrl(bridge.buildJsCallback(callbackFunction, null, "0"));
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                webView.loadUrl(bridge.buildJsCallback(callbackFunction, "2"));
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
            default:
                webView.loadUrl(bridge.buildJsCallback(callbackFunction, "1"));
                break;
        }
        // Clearing the static slot stops later WeChat responses from being routed to this
        // activity.
        PaymentHelper.wxPayEventHandler = null;

    }

}
