/*
 * An ApiException with the fixed message "no network" and no cause.
 */
package com.vallenix.android.common.exception;

/**
 * 没有可用网络，请求没有发出时，抛出此异常。
 */
public class NoNetworkException extends ApiException {

    private static final long serialVersionUID = 1L;

    public NoNetworkException() {
        super("no network");
    }
}
