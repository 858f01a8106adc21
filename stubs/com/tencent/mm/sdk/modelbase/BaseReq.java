// Stand-in for the WeChat SDK's BaseReq: no WeChat here; a request is only built, never delivered.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
    public String transaction;
}
