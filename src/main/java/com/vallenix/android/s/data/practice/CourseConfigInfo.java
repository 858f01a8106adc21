/*
 * Maps a course id to a list of type and name pairs, where each pair gives a type key and the
 * display name for it.
 */
package com.vallenix.android.s.data.practice;

import com.vallenix.android.common.data.BaseData;

import java.util.List;

public class CourseConfigInfo extends BaseData {

    private int courseId;
    private List<TypeName> typeNamePairList;

    public int getCourseId() {
        return courseId;
    }

    public List<TypeName> getTypeNamePairList() {
        return typeNamePairList;
    }

    public static class TypeName extends BaseData {

        /**
         * These are the known type keys for a TypeName entry. The type field itself accepts any
         * string.
         */
        public static String TYPE_QUICK = "instant";
        public static String TYPE_KEYPOINT = "keypoint";
        public static String TYPE_SMART = "smart";
        public static String TYPE_GAINT = "giant";

        private String type;
        private String name;

        public String getType() {
            return type;
        }

        public String getName() {
            return name;
        }

    }
}
