/*
 * Reports the chosen share channel, together with the subclass's content, to ShareAgent through
 * one method per target kind that ShareDialog dispatches to. attachTo wires the handler into a
 * dialog, and each method reads getShareContent and does nothing when it returns null.
 */
package unnamed;

import com.vallenix.android.s.share.ShareAgent;
import com.vallenix.android.s.share.ShareMode;

/**
 * 分享处理对象。
 * 
 */
public abstract class ShareHandler {

    public final void attachTo(ShareDialog shareDialog) {
        if (shareDialog != null) {
            // A null dialog is ignored; attaching to a new dialog does not detach the handler from
            // an earlier one.
            shareDialog.shareHandler = this;
        }
    }
    
    public void shareToQq() {
        // getShareContent is called twice per share, for the check and for the report, so it
        // should return the same value both times.
        if (getShareContent() != null) {
            ShareAgent.reportShareChannel(ShareMode.OTHER, "com.tencent.mobileqq",
                    getShareContent());
        }
    }

    public void shareToQzone() {
        if (getShareContent() != null) {
            ShareAgent.reportShareChannel(ShareMode.OTHER, "com.qzone",
                    getShareContent());
        }
    }
    
    public void shareToWechat() {
        if (getShareContent() != null) {
            // The two chat modes pass an empty package and let the ShareMode identify the channel.
            ShareAgent.reportShareChannel(ShareMode.WECHAT_SESSION, "",
                    getShareContent());
        }
    }
    
    public void shareToWechatTimeline() {
        if (getShareContent() != null) {
            ShareAgent.reportShareChannel(ShareMode.WECHAT_TIMELINE, "",
                    getShareContent());
        }
    }

    public void shareToPackage(String packageName, String activityName) {
        if (getShareContent() != null) {
            ShareAgent.reportShareChannel(ShareMode.OTHER, packageName,
                    getShareContent());
        }
    }

    public void shareToApp(String packageName, String activityName) {
        if (getShareContent() != null) {
            ShareAgent.reportShareChannel(ShareMode.OTHER, packageName,
                    getShareContent());
        }
    }

    /**
     * Content reported with every share; returning null turns reporting off.
     */
    public abstract String getShareContent();
}
