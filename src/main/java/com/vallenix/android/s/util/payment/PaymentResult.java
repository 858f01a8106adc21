package com.vallenix.android.s.util.payment;

/**
 * Outcome of a payment attempt: a status code and its message.
 */
public final class PaymentResult {
    /**
     * Both fields are final, so a result never changes once built.
     */
    public final int code;
    public final String message;

    public PaymentResult(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
