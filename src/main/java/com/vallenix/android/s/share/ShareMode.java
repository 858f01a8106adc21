/*
 * Channel tag given to share tasks and reportShareChannel.
 */
package com.vallenix.android.s.share;

public enum ShareMode {
    WECHAT_SESSION,
    WECHAT_TIMELINE,
    OTHER
}
