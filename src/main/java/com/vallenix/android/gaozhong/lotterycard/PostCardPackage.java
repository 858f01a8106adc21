/*
 * Read-only record of a postcard package: its name and the list of cards it holds, with getters
 * only.
 */
package com.vallenix.android.gaozhong.lotterycard;

import com.vallenix.android.common.data.BaseData;

import java.util.List;

/**
 * A named set of postcards to collect.
 */
public class PostCardPackage extends BaseData {
    private String name;
    private List<PostCard> cards;

    public String getName() {
        return name;
    }

    public List<PostCard> getCards() {
        return cards;
    }
}
