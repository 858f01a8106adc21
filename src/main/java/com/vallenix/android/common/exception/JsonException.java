/*
 * Unchecked wrapper pairing a message with the cause of a failed JSON conversion.
 */
package com.vallenix.android.common.exception;

/**
 * JSON无法转换时抛出；不受检查，调用方按需捕获。
 */
public class JsonException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public JsonException(String message, Throwable cause) {
        super(message, cause);
    }
}
