// Stand-in for the WeChat SDK's SendMessageToWX: no WeChat here; the share request is only built.
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;

public final class SendMessageToWX {
    public static class Req extends BaseReq {
        public WXMediaMessage message;
        /** 0: chat session, 1: timeline. */
        public int scene;
    }
}
