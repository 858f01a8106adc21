/*
 * Holds a single count of unread messages. The boxed Integer can be null, so callers should check
 * it before unboxing.
 */
package com.vallenix.android.s.data.misc;

import com.vallenix.android.common.data.BaseData;

public class MessageStat extends BaseData {

    /**
     * 未读消息总个数
     */
    private Integer unreadNum;

    public Integer getUnreadNum() {
        return unreadNum;
    }

    public void setUnreadNum(Integer unreadNum) {
        this.unreadNum = unreadNum;
    }

}
