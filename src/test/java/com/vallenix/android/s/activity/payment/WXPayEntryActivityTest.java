package com.vallenix.android.s.activity.payment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.vallenix.android.s.util.payment.PaymentHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WXPayEntryActivityTest {

    @After
    public void tearDown() {
        PaymentHelper.wxPayEventHandler = null;
    }

    @Test
    public void payResultClosesTheScreenAndReachesThePayingPage() {
        final BaseResp[] received = new BaseResp[1];
        PaymentHelper.wxPayEventHandler = new IWXAPIEventHandler() {
            public void onReq(BaseReq req) {
            }

            public void onResp(BaseResp resp) {
                received[0] = resp;
            }
        };
        WXPayEntryActivity activity = Robolectric.buildActivity(WXPayEntryActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), WXPayEntryActivity.class)).setup().get();
        assertFalse(activity.isFinishing());
        BaseResp resp = new BaseResp() {
        };
        activity.onResp(resp);
        assertTrue(activity.isFinishing());
        assertSame(resp, received[0]);
    }
}
