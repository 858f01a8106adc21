/*
 * Unchecked-style wrapper with no behaviour of its own; its four constructors pass message and
 * cause straight to FbException, so it exists to name a resource-clearing failure.
 */
package com.vallenix.android.s.sync;

import com.vallenix.android.common.exception.FbException;

public class ResourceClearException extends FbException {

	private static final long serialVersionUID = 8171077465977271954L;

	public ResourceClearException() {
		super();
	}

	public ResourceClearException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public ResourceClearException(String detailMessage) {
		super(detailMessage);
	}

	public ResourceClearException(Throwable throwable) {
		super(throwable);
	}
}
