/*
 * A subject with its id, name and courses. It crosses between components as a Parcel by writing
 * itself as a single JSON string and being parsed back with JsonUtil.
 */
package com.vallenix.android.s.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.vallenix.android.common.data.BaseData;

import unnamed.JsonUtil;

/**
 * A subject and its courses across the phases.
 */
public class Subject extends BaseData implements Parcelable {
    private int id;
    private String name;
    private Course[] courses;

    public Subject(int id, String name, Course[] courses) {
        this.id = id;
        this.name = name;
        this.courses = courses;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Course[] getCourses() {
        return courses;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelled as its JSON.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The whole object goes into the parcel as one string, so reading it back must consume
        // exactly one string.
        dest.writeString(writeJson());
    }

    public static final Creator<Subject> CREATOR = new Creator<Subject>() {
        @Override
        public Subject createFromParcel(Parcel source) {
            // Mirrors writeToParcel: it reads the single JSON string and parses it back into a
            // Subject.
            return JsonUtil.fromJson2(source.readString(), Subject.class);
        }

        @Override
        public Subject[] newArray(int size) {
            return new Subject[size];
        }
    };
}
