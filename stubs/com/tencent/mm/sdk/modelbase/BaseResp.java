// Stand-in for the WeChat SDK's BaseResp: no WeChat here, so no response ever arrives; one made by a
// test says the user cancelled unless the test sets errCode itself.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {
    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_USER_CANCEL = -2;
        int ERR_AUTH_DENIED = -4;
    }

    public int errCode = ErrCode.ERR_USER_CANCEL;
}
