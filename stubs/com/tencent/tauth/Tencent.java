// Stand-in for the QQ SDK's Tencent: no QQ here; a share goes nowhere and no listener is called.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class Tencent {
    public static Tencent createInstance(String appId, Context context) {
        return new Tencent();
    }

    public void shareToQQ(Activity activity, Bundle params, Object listener) {
    }

    public void shareToQzone(Activity activity, Bundle params, Object listener) {
    }
}
