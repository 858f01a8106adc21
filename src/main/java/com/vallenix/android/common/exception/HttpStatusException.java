/*
 * Carries the HTTP status code of a failed request and, when given, the response itself, so a
 * handler can still read the body text after the failure. The message is "statusCode=" followed by
 * the code.
 */
package com.vallenix.android.common.exception;

import unnamed.HttpResponse;
import unnamed.HttpUtils;
import unnamed.LogUtils;

/**
 * ###如果服务器返回的HTTP状态码不正常，抛出此异常。###
 */
public class HttpStatusException extends ApiException {
    private static final long serialVersionUID = 3145466835111913987L;
    private final int statusCode;

    private final HttpResponse response;

    public HttpStatusException(int statusCode) {
        // No response is kept, so getResponseString returns an empty string for this form.
        this(statusCode, null);
    }

    public HttpStatusException(int statusCode, HttpResponse response) {
        super("statusCode=" + statusCode);
        this.statusCode = statusCode;
        this.response = response;
    }

    /**
     * 获取HTTP请求返回的状态码
     */
    public int getStatusCode() {
        return statusCode;
    }

    /**
     * 获取HTTP请求返回的response实例
     */
    public HttpResponse getResponse() {
        return response;
    }

    /**
     * 获取HTTP请求返回的response字符串内容
     */
    public String getResponseString() {
        // A missing response and a body that fails to decode both give an empty string; a decode
        // error is logged, not rethrown.
        if (response == null) {
            return "";
        }
        try {
            return HttpUtils.readString(response);
        } catch (DecodeResponseException e) {
            LogUtils.logErrorWithThrowable(this, "", e);
            return "";
        }
    }
}
