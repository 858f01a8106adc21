/*
 * Receives WeChat SDK callbacks and relays them to the handler stored in the static
 * PaymentHelper.wxPayEventHandler field. onCreate and onNewIntent both make sure an IWXAPI exists
 * and pass the current intent to handleIntent, which calls back onReq or onResp on this activity.
 */
package com.vallenix.android.s.activity.payment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.vallenix.android.s.util.payment.PaymentHelper;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import unnamed.AppConfig;
import unnamed.WeChatShare;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI wxApi;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The SDK's third argument turns signature checking on unless the app is set to use the
        // debug server.
        wxApi = WXAPIFactory.createWXAPI(this, WeChatShare.getAppId(), !AppConfig.getInstance().shouldUseDebugServer());
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the intent being handled.
        setIntent(intent);
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(this, WeChatShare.getAppId(), !AppConfig.getInstance().shouldUseDebugServer());
        }
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        if (PaymentHelper.wxPayEventHandler != null) {
            PaymentHelper.wxPayEventHandler.onReq(req);
        }
    }

    @Override
    public void onResp(final BaseResp resp) {
        // The activity finishes on every response, even when no handler is registered and the
        // response is dropped.
        finish();
        if (PaymentHelper.wxPayEventHandler != null) {
            PaymentHelper.wxPayEventHandler.onResp(resp);
        }
    }

}
