/*
 * Holds one page of group members together with paging info whose total counts all members.
 */
package com.vallenix.android.s.homework;

import com.vallenix.android.common.data.BaseData;

import java.util.List;

/**
 * One page of a group's members, with the total count.
 */
public class HomeworkGroupMemberPage extends BaseData {
    private List<HomeworkGroupMember> list;
    private PageInfo pageInfo;

    public List<HomeworkGroupMember> getList() {
        return list;
    }

    public PageInfo getPageInfo() {
        return pageInfo;
    }

    /**
     * Only the total item count is exposed.
     */
    public static class PageInfo extends BaseData {
        private int totalItem;

        public int getTotalItem() {
            return totalItem;
        }
    }
}
