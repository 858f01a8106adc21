package com.vallenix.android.common.network.http;

/**
 * A dialog that a request shows through its LoadingController while it runs.
 */
public interface ILoadingDialog {
}
