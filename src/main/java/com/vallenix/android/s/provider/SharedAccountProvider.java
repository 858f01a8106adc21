/*
 * Serves a read-only account record of at most one row through the content provider interface.
 * query asks the subclass once for its values through getAccountValues and wraps them in an
 * in-memory cursor with the account and persistent columns. The cursor holds zero rows when the
 * subclass returns null and one row otherwise. insert, update, delete and call throw
 * UnsupportedOperationException, and getType returns null.
 */
package com.vallenix.android.s.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.AbstractCursor;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

public abstract class SharedAccountProvider extends ContentProvider {
    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Fetched once per query and captured by the returned cursor, which never calls
        // getAccountValues again.
        final String[] values = getAccountValues();
        return new AbstractCursor() {
            @Override
            public int getCount() {
                return values == null ? 0 : 1;
            }

            @Override
            public String[] getColumnNames() {
                return new String[] {SharedAccount.ACCOUNT, SharedAccount.PERSISTENT};
            }

            @Override
            public String getString(int column) {
                // Index 0 is the account and 1 the persistent value, matching the column order
                // above; a column past the array's end yields null rather than an exception.
                return values != null && column < values.length ? values[column] : null;
            }

            @Override
            public short getShort(int column) {
                // Both columns are strings; every numeric getter returns 0 whatever the column.
                return 0;
            }

            @Override
            public int getInt(int column) {
                return 0;
            }

            @Override
            public long getLong(int column) {
                return 0;
            }

            @Override
            public float getFloat(int column) {
                return 0;
            }

            @Override
            public double getDouble(int column) {
                return 0;
            }

            @Override
            public boolean isNull(int column) {
                return values == null || column >= values.length || values[column] == null;
            }
        };
    }

    /**
     * Must return the values in column order, account then persistent, or null when there is
     * nothing to share, which leaves the cursor empty.
     */
    protected abstract String[] getAccountValues();

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        throw new UnsupportedOperationException("Don't support call operation!");
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("Don't support inserting account info!");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Don't support deleting account info!");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("Don't support updating account info!");
    }
}
