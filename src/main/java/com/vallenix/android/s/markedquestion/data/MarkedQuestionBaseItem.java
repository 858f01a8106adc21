package com.vallenix.android.s.markedquestion.data;

import com.vallenix.android.common.data.BaseData;

/**
 * An entry of the marked-question list (wrong, collected or noted); the integer "type" field
 * names the kind and picks the subclass when parsed.
 */
public class MarkedQuestionBaseItem extends BaseData {
    private int id;
    /**
     * Kept as the raw int so that an unknown kind survives parsing; getType maps it.
     */
    private int type;
    private long updatedTime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Null for a type this version does not know.
     */
    public ItemType getType() {
        return ItemType.fromValue(type);
    }

    public void setType(ItemType type) {
        // null stores 0, which matches no ItemType, so getType then returns null.
        this.type = type == null ? 0 : type.getValue();
    }

    public long getUpdatedTime() {
        return updatedTime;
    }

    public void setUpdatedTime(long updatedTime) {
        this.updatedTime = updatedTime;
    }

    public enum ItemType {
        /**
         * These ints are the values of the "type" field; changing one stops stored items from
         * mapping to it.
         */
        QUESTION(1),
        MATERIAL(2),
        NOTE(3);

        private final int value;

        ItemType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        static ItemType fromValue(int value) {
            // 0 or any value not listed here falls through and returns null.
            for (ItemType type : values()) {
                if (type.value == value) {
                    return type;
                }
            }
            return null;
        }
    }

    /**
     * The list filters; a value is the filter's position in values().
     */
    public enum FilterType {
        /**
         * Order matters: getValue is the ordinal, so reordering or inserting a filter shifts every
         * stored value. For example, inserting one before NOTE turns stored 3 into the new filter.
         */
        ALL("全部", "all"),
        WRONG("错题", "wrong"),
        COLLECT("收藏", "collect"),
        NOTE("笔记", "note");

        private final String name;
        private final String frogType;

        FilterType(String name, String frogType) {
            this.name = name;
            this.frogType = frogType;
        }

        public String getName() {
            return name;
        }

        public String getFrogType() {
            return frogType;
        }

        public int getValue() {
            return ordinal();
        }

        /**
         * ALL for a value out of range.
         */
        public static FilterType fromValue(int value) {
            // A negative value or one past the end gives ALL rather than throwing.
            return value >= 0 && value < values().length ? values()[value] : ALL;
        }

        /**
         * ALL passes both this check and containsCollect; NOTE passes neither.
         */
        public static boolean containsWrong(FilterType type) {
            return type == ALL || type == WRONG;
        }

        public static boolean containsCollect(FilterType type) {
            return type == ALL || type == COLLECT;
        }
    }

    /**
     * An entry of a type this version does not know.
     */
    public static class UnknownTypeItem extends MarkedQuestionBaseItem {
    }
}
