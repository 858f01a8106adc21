/*
 * An ApiException that only wraps the underlying cause passed to it.
 */
package com.vallenix.android.common.exception;

/**
 * 服务器返回的内容无法读取或解析时，抛出此异常。
 */
public class DecodeResponseException extends ApiException {

    private static final long serialVersionUID = 1L;

    public DecodeResponseException(Throwable cause) {
        super(cause);
    }
}
