// Stand-in for the WeChat SDK's WXMediaMessage: no WeChat here; the message only holds what is set.
package com.tencent.mm.sdk.modelmsg;

import android.graphics.Bitmap;

public class WXMediaMessage {
    public interface IMediaObject {
    }

    public String title;
    public String description;
    public IMediaObject mediaObject;
    Bitmap thumb;

    /**
     * Keeps the bitmap; the SDK stores compressed thumbData bytes.
     */
    public void setThumbImage(Bitmap bitmap) {
        thumb = bitmap;
    }
}
