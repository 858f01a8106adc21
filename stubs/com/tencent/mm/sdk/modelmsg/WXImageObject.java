// Stand-in for the WeChat SDK's WXImageObject: no WeChat here; holds the image path of a share.
package com.tencent.mm.sdk.modelmsg;

public class WXImageObject implements WXMediaMessage.IMediaObject {
    String imagePath;

    public void setImagePath(String path) {
        imagePath = path;
    }
}
