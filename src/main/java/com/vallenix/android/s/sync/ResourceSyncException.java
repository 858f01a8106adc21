/*
 * Names a resource synchronisation failure; it adds no state or logic, and its four constructors
 * hand the message and cause unchanged to FbException.
 */
package com.vallenix.android.s.sync;

import com.vallenix.android.common.exception.FbException;

public class ResourceSyncException extends FbException {

	private static final long serialVersionUID = 3596319611519718653L;

	public ResourceSyncException() {
		super();
	}

	public ResourceSyncException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public ResourceSyncException(String detailMessage) {
		super(detailMessage);
	}

	public ResourceSyncException(Throwable throwable) {
		super(throwable);
	}
}
