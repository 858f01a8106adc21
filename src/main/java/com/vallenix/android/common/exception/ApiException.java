/*
 * Signals a server result that is not what the caller expects; it is a checked IOException subtype
 * through FbException, so network-level catch blocks also catch it.
 */
package com.vallenix.android.common.exception;

/**
 * ###如果服务器返回结果不正常，抛出此异常。###
 */
public class ApiException extends FbException {
    private static final long serialVersionUID = 2676305127785190L;

    public ApiException() {
    }

    public ApiException(String message, Throwable cause) {
        super(message, cause);
    }

    public ApiException(String s) {
        super(s);
    }

    public ApiException(Throwable cause) {
        super(cause);
    }

}
