/*
 * Exposes methods to page JavaScript through @JavascriptInterface and turns most calls into
 * Android Messages. Those methods decode Base64 JSON arguments with parseArguments and read values
 * with getArgument. They fill a Bundle whose "url" holds a javascript: URL that calls the page's
 * callback, set a fixed what code, and hand the Message to every EventHandler added under
 * "GeneralShareWebApp". postMessage instead calls handle() on the handlers registered under an
 * event name. UI work is posted with runOnUiThread because these methods are called off the UI
 * thread.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Message;
import android.util.Base64;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.vallenix.android.s.tutor.TutorDownloadStore;
import com.vallenix.android.s.web.BaseWebAppActivity;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

public final class WebJsBridge
{
    BaseWebAppActivity activity;
    /**
     * Maps a key to its handlers in the order they were added; the keys are event names or the
     * fixed "GeneralShareWebApp" key.
     */
    private Map<String, List<EventHandler>> listeners;
    /**
     * Filled only by queryShareApps and never cleared, so a target found once stays available for
     * the life of this bridge.
     */
    private Map<String, ShareTarget2> shareTargetsByType;
    /**
     * Static, so the selectedPackage and activityName written into these objects are shared by
     * every bridge instance.
     */
    private static List<ShareTarget2> shareTargets;
    private WebView webView;

    public WebJsBridge(BaseWebAppActivity baseWebAppActivity, WebView webView)
    {
        activity = baseWebAppActivity;
        this.webView = webView;
        listeners = new HashMap();
        shareTargetsByType = new HashMap();
    }

    public final void addListener(String s, EventHandler eventhandler)
    {
        // Handlers are appended, so adding the same handler twice makes it run twice.
        List list = (List)listeners.get(s);
        if(list == null)
        {
            list = new ArrayList();
            listeners.put(s, list);
        }
        list.add(eventhandler);
    }

    @JavascriptInterface
    public final void showKeyboard()
    {
        // Acts only when activity is an Activity, and passes the content root view to the keyboard
        // helper.
        if(activity instanceof Activity) {
            View view = ((Activity)activity).findViewById(android.R.id.content);
            KeyboardUtils.showSoftKeyboard(activity, view);
        }
    }
    
    @JavascriptInterface
    public final void hideKeyboard()
    {
        if(activity instanceof Activity) {
            View view = ((Activity)activity).findViewById(android.R.id.content);
            KeyboardUtils.hideSoftKeyboard(activity, view);
        }
    }
    
    @JavascriptInterface
    public final void finish()
    {
        activity.finish();
    }
    
    @JavascriptInterface
    public final boolean canGoBack()
    {
        // WebView.canGoBack must run on the UI thread, so the check is wrapped in a FutureTask and
        // posted there.
        FutureTask<Boolean> task = new FutureTask<Boolean>(new Callable<Boolean>()
        {
            public Boolean call()
            {
                return Boolean.valueOf(webView.canGoBack());
            }
        });
        activity.runOnUiThread(task);
        try
        {
            // get() blocks the calling thread until the UI thread has run the task; any failure,
            // including an interruption, is logged and reported as false.
            return task.get().booleanValue();
        }
        catch(Exception exception)
        {
            LogUtils.logErrorWithThrowable(this, "", exception);
            return false;
        }
    }
    
    @JavascriptInterface
    public final void loading(final String message)
    {
        // Shows the dialog on the UI thread; LoadingMessageFragment reads the text back from the
        // "message" key.
        activity.runOnUiThread(new Runnable()
        {
			public final void run()
            {
                Bundle bundle = new Bundle();
                bundle.putString("message", message);
                activity.getDelegate().showDialog(LoadingMessageFragment.class, bundle);
            }

        });
    }
    
    @JavascriptInterface
    public final void dismissLoading()
    {
        activity.runOnUiThread(new Runnable()
        {
			public final void run()
            {
                // Dismisses by class, which closes the dialog opened by loading.
                activity.getDelegate().dismissDialog(LoadingMessageFragment.class);
            }

        });
    }
    
    @JavascriptInterface
    public final void postMessage(String message)
    {
        String logMessage = (new StringBuilder("onMessage: ")).append(message).toString();
        LogUtils.logTag(this);
        // Expects JSON such as {"a":"someEvent"}, where the "a" key supplies the event name.
        EventMessage eventmessage = (EventMessage)(new Gson()).fromJson(message, EventMessage.class);
        // Unknown event names are ignored; the matching handlers run on the thread that called
        // postMessage, in the order they were added.
        List list = (List)listeners.get(eventmessage.getEventName());
        if(list != null)
        {
            for(int i = 0; i < list.size(); i++)
                ((EventHandler)list.get(i)).handle();

        }
    }

    @JavascriptInterface
    public final String encrypt(String originalText)
    {
        String s1;
        try
        {
            // Any exception gives the page null instead of an error.
            String s = RsaUtils.encrypt(originalText);
			s1 = s;
        }
        catch(Exception exception)
        {
            LogUtils.logErrorWithThrowable(this, "", exception);
			s1 = null;
        }
        return s1;
    }
    
    @JavascriptInterface
    public final String getVersion()
    {
        return DeviceUtils.getVersionName();
    }
    
    @JavascriptInterface
    public final boolean showInstallGuide()
    {
        return false;
    }
    
    @JavascriptInterface
    public final int getRegisterCount()
    {
        // getInstance is called before the static register-count read.
        AppPreferences.getInstance();
        return AppPreferences.getRegisterCount();
    }
    
    @JavascriptInterface
    public final void setTitle(String argumentJsonMap)
    {
        // Example: Base64 of {"callback":"cb","arguments":[{"title":"T"}]} yields title T and a
        // URL that calls cb.
        Map argumentMap = parseArguments(argumentJsonMap);
        Message message = new Message();
        // Each method uses its own what code: 11 title, 19 left button, 20 right button, 12 share
        // button, 15 and 16 share windows, 14 toast, 13 share, 18 open schema, 17 install, 21
        // login, 23 device info, 22 pay, and 10 for the calls that only return a result.
        message.what = 11;
        Bundle bundle = new Bundle();
        bundle.putString("title", (String)getArgument(argumentMap, "title"));
        // A success result puts null first and a fixed message string second.
        bundle.putString("url", buildCallbackUrl(argumentMap, new Object[] {null,"设置成功"}));
        message.setData(bundle);
        dispatchMessage("GeneralShareWebApp", message);
    }
    
    @JavascriptInterface
    public final void setLeftButton(String argumentJsonMap)
    {
        Map argumentMap = parseArguments(argumentJsonMap);
        Message message = new Message();
        message.what = 19;
        Bundle bundle = new Bundle();
        // "hidden" must be present as a JSON boolean; if it is missing, unboxing the null throws.
        bundle.putBoolean("hidden", ((Boolean)getArgument(argumentMap, "hidden")).booleanValue());
        String temp = (String)getArgument(argumentMap, "text");
        // Blank or missing text becomes an empty string.
        temp = StringUtils.isNotBlank(temp) ? temp : "";
        bundle.putString("text", temp);
        bundle.putString("url", buildCallbackUrl(argumentMap, new Object[] {null,"设置成功"}));
        temp = (String)getArgument(argumentMap, "trigger");
        // A non-blank trigger names a page function and becomes a javascript: URL that calls it
        // with null and a fixed message; a blank trigger becomes an empty string.
        temp = StringUtils.isNotBlank(temp) ? buildJsCallback(temp, new Object[] {null,"成功"}) : "";
        bundle.putString("trigger", temp);
        message.setData(bundle);
        dispatchMessage("GeneralShareWebApp", message);
    }
    
    @JavascriptInterface
    public final void setRightButton(String argumentJsonMap)
    {
        Map argumentMap = parseArguments(argumentJsonMap);
        Message message = new Message();
        message.what = 20;
        Bundle bundle = new Bundle();
        bundle.putBoolean("hidden", ((Boolean)getArgument(argumentMap, "hidden")).booleanValue());
        String temp = (String)getArgument(argumentMap, "text");
        temp = StringUtils.isNotBlank(temp) ? temp : "";
        bundle.putString("text", temp);
        bundle.putString("url", buildCallbackUrl(argumentMap, new Object[] {null,"设置成功"}));
        temp = (String)getArgument(argumentMap, "trigger");
        temp = StringUtils.isNotBlank(temp) ? buildJsCallback(temp, new Object[] {null,"成功"}) : "";
        bundle.putString("trigger", temp);
        message.setData(bundle);
        dispatchMessage("GeneralShareWebApp", message);
    }
    
    @JavascriptInterface
    public final void setShareButton(String argumentJsonMap)
    {
        Map argumentMap = parseArguments(argumentJsonMap);
        Message message = new Message();
        message.what = 12;
        Bundle bundle = new Bundle();
        bundle.putBoolean("hidden", ((Boolean)getArgument(argumentMap, "hidden")).booleanValue());
        // The page supplies a path that is appended to the API base URL; a missing value is
        // appended as the text "null".
        bundle.putString("shareInfoUrl", ApiUrls.getApiBaseUrl() + getArgument(argumentMap, "shareInfoUrl"));
        bundle.putString("url", buildCallbackUrl(argumentMap, new Object[] {null,"设置成功"}));
        message.setData(bundle);
        dispatchMessage("GeneralShareWebApp", message);
    }
    
    @JavascriptInterface
    public final void setShareWindow(String argumentJsonMap)
    {
        Map argumentMap = parseArguments(argumentJsonMap);
        Message message = new Message();
        message.what = 15;
        Bundle bundle = new Bundle();
        bundle.putString("shareInfoUrl", ApiUrls.getApiBaseUrl() + getArgument(argumentMap, "shareInfoUrl"));
        bundle.putString("url", buildCallbackUrl(argumentMap, new Object[] {null,"设置成功"}));
        message.setData(bundle);
        dispatchMessage("GeneralShareWebApp", message);
    }
    
    @JavascriptInterface
    public final void setShareWindow2(String argumentJsonMap)
    {
        Map argumentMap = parseArguments(argumentJsonMap);
        Message message = new Message();
        message.what = 16;
        Bundle bundle = new Bundle();
        // Unlike setShareWindow, this value is passed on as given, without the API base URL.
        bundle.putString("shareInfoUrl", (String)getArgument(argumentMap, "shareInfoUrl"));
        bundle.putString("url", buildCallbackUrl(argumentMap, new Object[] {null,"设置成功"}));
        message.setData(bundle);
        dispatchMessage("GeneralShareWebApp", message);
    }
    
    @JavascriptInterface
    public final void toast(String argumentJsonMap)
    {
        Map argumentMap = parseArguments(argumentJsonMap);
        Message message = new Message();
        message.what = 14;
        Bundle bundle = new Bundle();
        bundle.putString("message", (String)getArgument(argumentMap, "message"));
        bundle.putString("url", buildCallbackUrl(argumentMap, new Object[] {null,"成功"}));
        message.setData(bundle);
        dispatchMessage("GeneralShareWebApp", message);
    }
    
    @JavascriptInterface
    public final void getShareList(String argumentJsonMap)
    {
        // Runs first so the share-target cache is filled; the names it finds go back to the page
        // as the second result element.
        Object shareAppList[] = queryShareApps();
        Map argumentMap = parseArguments(argumentJsonMap);
        Message message = new Message();
        message.what = 10;
        Bundle bundle = new Bundle();
        bundle.putString("url", buildCallbackUrl(argumentMap, new Object[] {null,shareAppList}));
        message.setData(bundle);
        dispatchMessage("GeneralShareWebApp", message);
    }
    
    @JavascriptInterface
    public final void doShare(String argumentJsonMap)
    {
        // Fills the cache on first use; if no known app is installed the cache stays empty and
        // every type takes the failure branch.
        if(shareTargetsByType.isEmpty())
            queryShareApps();
        Map argumentMap = parseArguments(argumentJsonMap);
        Object shareType = (String)getArgument(argumentMap, "type");
        Message message = new Message();
        message.what = 13;
        Bundle bundle = new Bundle();
        String url = "url";
        if(shareTargetsByType.containsKey(shareType))
        {    
            bundle.putString("type", ((String) (shareType)));
            // pkgName and activityName stay null for targets that queryShareApps does not record
            // them for.
            bundle.putString("pkgName", ((ShareTarget2)shareTargetsByType.get(shareType)).selectedPackage);
            bundle.putString("activityName", ((ShareTarget2)shareTargetsByType.get(shareType)).activityName);
            bundle.putString("shareInfoUrl", ApiUrls.getApiBaseUrl() + getArgument(argumentMap, "shareInfoUrl"));
            bundle.putString(url, buildCallbackUrl(argumentMap, new Object[] {null,"分享成功"}));
        } else
        {
            bundle.putString("type", null);
            // The failure case passes a single element, a message ending with the requested type,
            // and no second element.
            bundle.putString(url, buildCallbackUrl(argumentMap, new Object[] {(new StringBuilder("无法分享到")).append(shareType).toString()}));
        }
        message.setData(bundle);
        dispatchMessage("GeneralShareWebApp", message);
    }

    @JavascriptInterface
    public final void canOpenSchema(String argumentJsonMap)
    {
        Map argumentMap = parseArguments(argumentJsonMap);
        String schema = (String)getArgument(argumentMap, "schema");
        Message message = new Message();
        message.what = 10;
        Bundle bundle = new Bundle();
        // Only the one hard-coded schema can yield true.
        bundle.putString("url", buildCallbackUrl(argumentMap, new Object[] {null,Boolean.valueOf(isTutorInstalled(schema))}));
        message.setData(bundle);
        dispatchMessage("GeneralShareWebApp", message);
    }

    @JavascriptInterface
    public final void openSchema(String argumentJsonMap)
    {
        Map argumentMap = parseArguments(argumentJsonMap);
        String schema = (String)getArgument(argumentMap, "schema");
        Message message = new Message();
        message.what = 18;
        Bundle bundle = new Bundle();
        bundle.putString("schema", schema);
        String url = "url";
        // When that schema is installed, updateTutorPackage runs before the reply; the Message is
        // dispatched in both branches, with the schema in the Bundle.
        if(isTutorInstalled(schema))
        {
            if("tutor1f6f42334e1709a4://".equals(schema))
                TutorDownloadStore.updateTutorPackage();
            bundle.putString(url, buildCallbackUrl(argumentMap, new Object[] {null,"成功"}));
        } else
        {
            bundle.putString(url, buildCallbackUrl(argumentMap, new Object[] {null,"未安装"}));
        }
        message.setData(bundle);
        dispatchMessage("GeneralShareWebApp", message);
    }
    
    private static boolean isTutorInstalled(String s)
    {
        boolean flag;
        // Calling equals on the literal keeps a null schema from throwing; every other schema
        // gives false.
        if("tutor1f6f42334e1709a4://".equals(s))
        {
            flag = TutorDownloadStore.isTutorInstalled();
        } else
        {
            flag = false;
        }
        return flag;
    }

    @JavascriptInterface
    public final void install(String argumentJsonMap)
    {
        Map argumentMap = parseArguments(argumentJsonMap);
        Message message = new Message();
        message.what = 17;
        Bundle bundle = new Bundle();
        // downloadUrl takes the page's "url" argument, while the Bundle's own "url" key holds the
        // callback.
        bundle.putString("downloadUrl", (String)getArgument(argumentMap, "url"));
        bundle.putString("url", buildCallbackUrl(argumentMap, new Object[] {null,"成功"}));
        message.setData(bundle);
        dispatchMessage("GeneralShareWebApp", message);
    }

    @JavascriptInterface
    public final void isTutorDownloaded(String argumentJsonMap)
    {
        Map argumentMap = parseArguments(argumentJsonMap);
        Message message = new Message();
        message.what = 10;
        Bundle bundle = new Bundle();
        HashMap map = new HashMap();
        // The result object is a map with a single "url" key.
        map.put("url", TutorDownloadStore.getSilentApkLocalUrl());
        bundle.putString("url", buildCallbackUrl(argumentMap, new Object[] {null,map}));
        message.setData(bundle);
        dispatchMessage("GeneralShareWebApp", message);
    }

    @JavascriptInterface
    public final void login(String argumentJsonMap)
    {
        Map argumentMap = parseArguments(argumentJsonMap);
        Message message = new Message();
        message.what = 21;
        Bundle bundle = new Bundle();
        bundle.putString("redirect", (String)getArgument(argumentMap, "redirect"));
        bundle.putString("url", buildCallbackUrl(argumentMap, new Object[] {null,"成功"}));
        message.setData(bundle);
        dispatchMessage("GeneralShareWebApp", message);
    }

    @JavascriptInterface
    public final void getDeviceInfo(String argumentJsonMap)
    {
        Map argumentMap = parseArguments(argumentJsonMap);
        Message message = new Message();
        message.what = 23;
        Bundle bundle = new Bundle();
        HashMap map = new HashMap();
        // String.valueOf turns a null id into the text "null".
        map.put("deviceId", String.valueOf(DeviceIdentity.getInstance().getPrimaryId()));
        bundle.putString("url", buildCallbackUrl(argumentMap, new Object[] {null,map}));
        message.setData(bundle);
        dispatchMessage("GeneralShareWebApp", message);
    }

    @JavascriptInterface
    public final void pay(String argumentJsonMap)
    {
        Map argumentMap = parseArguments(argumentJsonMap);
        Message message = new Message();
        message.what = 22;
        Bundle bundle = new Bundle();
        bundle.putString("type", (String)getArgument(argumentMap, "type"));
        bundle.putString("payment", (String)getArgument(argumentMap, "payment"));
        // The raw callback name is passed on instead of a built javascript: URL.
        bundle.putString("callback", (String)argumentMap.get("callback"));
        message.setData(bundle);
        dispatchMessage("GeneralShareWebApp", message);
    }
    
    static 
    {
        // There are seven targets, and two pairs share one package each, so a single installed
        // package can mark two names.
        shareTargets = new ArrayList();
        shareTargets.add(new ShareTarget2("QQ", (new String[] {"com.tencent.mobileqq"})));
        shareTargets.add(new ShareTarget2("QZone", (new String[] {"com.tencent.mobileqq"})));
        shareTargets.add(new ShareTarget2("WeChat", (new String[] {"com.tencent.mm"})));
        shareTargets.add(new ShareTarget2("WeChatTimeline", (new String[] {"com.tencent.mm"})));
        shareTargets.add(new ShareTarget2("SinaWeibo", (new String[] {"com.sina.weibo", "com.sina.weibog3"})));
        shareTargets.add(new ShareTarget2("SMS", (new String[] {"com.android.mms"})));
        shareTargets.add(new ShareTarget2("Mail", (new String[] {"com.android.email"})));
    }

    // The page passes its arguments as Base64-encoded JSON.
    private Map<String, Object> parseArguments(String s)
    {
        // Flag 0 is Base64.DEFAULT; the decoded bytes become a String in the platform default
        // charset.
        byte abyte0[] = Base64.decode(s, 0);
        s = new String(abyte0);
        // The keys read from this map are "callback" and "arguments".
        return (Map)JsonUtil.fromJsonMap(s, new TypeToken<Map<String, Object>>(){});
    }

    // Reads a value from the first entry of the "arguments" list.
    @SuppressWarnings("unchecked")
	private static Object getArgument(Map<String, Object> map, String s)
    {
        // Returns null when the map, the "arguments" list or the key is missing; only the first
        // list element is read.
        Object obj = null;
        ArrayList arraylist = null;
        if(map != null && map.containsKey("arguments")) {
            arraylist = (ArrayList)map.get("arguments");
        }
        if(!CollectionUtils.isEmpty(arraylist))
        {
            Map map1 = (Map)arraylist.get(0);
            obj = map1.get(s);
        }
        return obj;
    }

    private static String buildCallbackUrl(Map<String, Object> map, Object aobj[])
    {	
        String callback;
        // DEFAULT Base64 breaks lines, so newlines are removed to keep the URL on one line; for
        // example callback cb with encoded text QUJD gives javascript:cb('QUJD').
        callback = (new String(Base64.encodeToString(JsonUtil.toJsonArray(aobj).getBytes(), 0))).replace("\n", "");
        callback = (new StringBuilder("javascript:")).append(map.get("callback")).append("('").append(callback).append("\')").toString();
        return callback;
    }

    public static String buildJsCallback(String callback, Object... aobj)
    {
        // Same encoding as buildCallbackUrl, but the function name is passed in directly instead
        // of read from the "callback" key.
        String encoded = (new String(Base64.encodeToString(JsonUtil.toJsonArray(aobj).getBytes(), 0))).replace("\n", "");
        callback = (new StringBuilder("javascript:")).append(callback).append("('").append(encoded).append("\')").toString();
        return callback;
    }

    // Finds the known share targets that can receive an image.
    private Object[] queryShareApps()
    {
        // Lists the activities that accept ACTION_SEND with an image MIME type.
        Intent intent = new Intent("android.intent.action.SEND");
        intent.setType("image/*");
        String s;
        List list = activity.getPackageManager().queryIntentActivities(intent, 0);
        HashSet hashset = new HashSet();
        s = null;
        for (Iterator iterator = list.iterator(); iterator.hasNext();) {
        	ResolveInfo resolveinfo = (ResolveInfo)iterator.next();
        	for (Iterator iterator1 = shareTargets.iterator(); iterator1.hasNext();) {
        		ShareTarget2 sharetarget = (ShareTarget2)iterator1.next();
        		for (int i = 0; i < sharetarget.packageNames.length; i++)
        		{
        			// Matching is by package only, so every matching activity repeats this step
        			// and the last one listed sets activityName.
        			if (sharetarget.packageNames[i].equals(resolveinfo.activityInfo.packageName)) {
        				s = sharetarget.name;
        				String selPkg = sharetarget.packageNames[i];
                        // Only these three names record a package and activity; the other targets
                        // keep null there.
                        if("SinaWeibo".equals(s) || "SMS".equals(s) || "Mail".equals(s)) {
                           sharetarget.selectedPackage = selPkg;
                           sharetarget.activityName = resolveinfo.activityInfo.name;
                        }
                        // The set keeps one copy of a name when a package has several share
                        // activities.
                        hashset.add(s);
                        shareTargetsByType.put(s, sharetarget);
        			}
        		}
        	}
        }
        // HashSet order, so the page receives the names in no fixed order.
        return hashset.toArray();
    }

    private void dispatchMessage(String s, Message message)
    {
        // With no handler under the key the message is dropped; otherwise every handler is given
        // the same Message object.
        List list = (List)listeners.get(s);
        if(list != null)
        {
            for(int i = 0; i < list.size(); i++)
                ((EventHandler)list.get(i)).sendMessage(message);

        }
    }
}
