// Stand-in for the WeChat SDK's WXWebpageObject: no WeChat here; holds the url of a share.
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {
    public String webpageUrl;
}
