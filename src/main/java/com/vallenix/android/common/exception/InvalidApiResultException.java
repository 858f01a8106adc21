/*
 * An ApiException carrying a message; build makes one from any result's string form.
 */
package com.vallenix.android.common.exception;

/**
 * 服务器返回的结果解析成功但不合法时，抛出此异常。
 */
public class InvalidApiResultException extends ApiException {

    private static final long serialVersionUID = 1L;

    public InvalidApiResultException(String message) {
        super(message);
    }

    /**
     * A null result still works and gives "invalid result: null".
     */
    public static InvalidApiResultException build(Object result) {
        return new InvalidApiResultException("invalid result: " + result);
    }
}
