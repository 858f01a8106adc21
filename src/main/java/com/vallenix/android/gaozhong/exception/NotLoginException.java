/*
 * Exception type signalling that the user is not logged in.
 */
package com.vallenix.android.gaozhong.exception;

import com.vallenix.android.common.exception.FbException;

public class NotLoginException extends FbException {
    private static final long serialVersionUID = -301581911762096809L;
}
