package com.vallenix.android.s.util.payment;

import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;

/**
 * Holds the screen waiting for a WeChat payment answer; WXPayEntryActivity forwards to it.
 */
public final class PaymentHelper {
    /**
     * Static: the handler stays referenced until replaced or set to null.
     */
    public static IWXAPIEventHandler wxPayEventHandler;
}
