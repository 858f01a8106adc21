/*
 * Checks UniSharedAccountProvider's account query. With no user saved, the cursor has no rows.
 * After a user, user info and a cookie named persistent are stored, the same query must return a
 * row whose ACCOUNT column is the saved identity and whose PERSISTENT column is the cookie's
 * value.
 */
package com.vallenix.android.s.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.vallenix.android.s.data.User;
import com.vallenix.android.s.data.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.HttpCookie;
import java.net.URI;

import unnamed.CookieStore;
import unnamed.JsonUtil;
import unnamed.UserLogic;

@RunWith(RobolectricTestRunner.class)
public class UniSharedAccountProviderTest {

    @Test
    public void sharesTheLoggedInAccountAndItsPersistentCookie() {
        UniSharedAccountProvider provider =
                Robolectric.setupContentProvider(UniSharedAccountProvider.class, SharedAccount.YTK_AUTHORITY);
        Cursor before = provider.query(SharedAccount.CONTENT_URI_YTK, null, null, null, null);
        assertFalse(before.moveToFirst());

        UserLogic.saveUser("13800000000", JsonUtil.fromJson2("{\"id\":42,\"identity\":\"13800000000\"}", User.class));
        UserLogic.setUserInfo(JsonUtil.fromJson2("{\"userId\":42,\"nickname\":\"n\",\"phaseId\":1}", UserInfo.class));
        HttpCookie cookie = new HttpCookie("persistent", "token-42");
        // A max age of 3600 seconds makes the cookie outlive the session; with the default of -1
        // it would be a session cookie.
        cookie.setMaxAge(3600);
        CookieStore.getInstance().add(URI.create("http://127.0.0.1/"), cookie);

        Cursor cursor = provider.query(SharedAccount.CONTENT_URI_YTK, null, null, null, null);
        assertTrue(cursor.moveToFirst());
        assertEquals("13800000000", cursor.getString(cursor.getColumnIndex(SharedAccount.ACCOUNT)));
        assertEquals("token-42", cursor.getString(cursor.getColumnIndex(SharedAccount.PERSISTENT)));
    }
}
