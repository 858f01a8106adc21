/*
 * An FbException with three constructors: no details, a message only, or a cause only; nothing
 * else is added.
 */
package com.vallenix.android.common.exception;

/**
 * 请求被取消或因网络中断没有完成时，抛出此异常；它不是ApiException，调用方分开处理。
 */
public class RequestAbortedException extends FbException {

    private static final long serialVersionUID = 1L;

    public RequestAbortedException() {
    }

    public RequestAbortedException(String message) {
        super(message);
    }

    public RequestAbortedException(Throwable cause) {
        super(cause);
    }
}
