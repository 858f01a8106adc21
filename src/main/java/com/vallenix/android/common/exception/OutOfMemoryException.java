/*
 * An ApiException that carries only the cause passed to it, nothing more.
 */
package com.vallenix.android.common.exception;

/**
 * 准备请求时内存不足，抛出此异常。
 */
public class OutOfMemoryException extends ApiException {

    private static final long serialVersionUID = 1L;

    public OutOfMemoryException(Throwable cause) {
        super(cause);
    }
}
