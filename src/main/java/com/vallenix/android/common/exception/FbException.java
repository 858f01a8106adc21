/*
 * A checked IOException base that keeps its own cause field, which getCause returns and toString
 * appends, so the printed form always shows the cause, or "null" when none was given, without
 * callers checking for it.
 */
package com.vallenix.android.common.exception;

import java.io.IOException;

/**
 * 我们常用异常，只要继承此异常，就可以显示当前异常的原因通过toString()，不用手动判断cause为空的情况。
 */
public class FbException extends IOException {

    private static final long serialVersionUID = -6206807135350368619L;

    private Throwable cause;

    public FbException(String message, Throwable cause) {
        this(message);
        this.cause = cause;
    }

    public FbException(String s) {
        super(s);
    }

    /**
     * The message becomes "cause=" plus the cause's toString, for example
     * "cause=java.io.EOFException".
     */
    public FbException(Throwable cause) {
        this("cause=" + cause);
        this.cause = cause;
    }

    public FbException() {
    }

    @Override
    public Throwable getCause() {
        return cause;
    }

    @Override
    public String toString() {
        return super.toString() + " \ncause is " + cause;
    }
}
