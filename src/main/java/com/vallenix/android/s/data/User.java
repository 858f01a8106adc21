/*
 * Plain data for a user account, plus fakeUser, which builds a trial user for a given identity
 * without a server-side id.
 */
package com.vallenix.android.s.data;

import com.vallenix.android.common.data.BaseData;

public class User extends BaseData {

    private int id;

    private String identity;

    private long createdTime;

    private boolean trial;

    public int getId() {
        return id;
    }

    public String getIdentity() {
        return identity;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    @SuppressWarnings("UnusedDeclaration")
    public boolean isTrial() {
        return trial;
    }

    public static User fakeUser(String identity) {
        // The id stays 0, and createdTime is the current wall-clock time in milliseconds.
        User user = new User();
        user.identity = identity;
        user.createdTime = System.currentTimeMillis();
        user.trial = true;
        return user;
    }
}
