/*
 * isQualified walks the provider URIs in order and fills the info from the first one that returns
 * a non-blank account and persistent cookie. startShareLogin then logs in with that account as a
 * token login. Once preferences record a shared login, no provider is queried at all.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.net.Uri;

import com.vallenix.android.common.BaseApplication;
import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.common.util.ApeRegUtils;
import com.vallenix.android.s.provider.SharedAccount;

/**
 * Login with the account already signed in to one of our other apps, read from that app's
 * shared-account provider; offered until this app has logged in once.
 */
public final class SharedLoginHelper extends AccountLogin {
    /**
     * The providers are queried in this order, so the first provider's login wins when both have
     * one.
     */
    private static final Uri[] PROVIDERS = {SharedAccount.CONTENT_URI_SOLAR, SharedAccount.CONTENT_URI_TUTOR};

    public SharedLoginHelper(FbActivity activity) {
        super(activity);
    }

    /** Fills info (the app's name as appKey, account, persistent login) when a shared login is there to use. */
    public static boolean isQualified(SharedAccountInfo info) {
        if (AppPreferences.hasSharedLogin()) {
            return false;
        }
        Context context = BaseApplication.getAppContext();
        for (Uri uri : PROVIDERS) {
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(uri, null, null, null, null);
                // Only the first row is read, and a null or empty cursor moves on to the next
                // provider.
                if (cursor != null && cursor.moveToFirst()) {
                    String account = cursor.getString(cursor.getColumnIndex(SharedAccount.ACCOUNT));
                    String persistent = cursor.getString(cursor.getColumnIndex(SharedAccount.PERSISTENT));
                    if (StringUtils.isNotBlank(account) && StringUtils.isNotBlank(persistent)) {
                        PackageManager pm = context.getPackageManager();
                        ProviderInfo provider = pm.resolveContentProvider(uri.getAuthority(), 0);
                        // appKey holds the providing app's display label, or null when the
                        // authority does not resolve to an installed provider.
                        info.appKey = provider == null ? null : provider.applicationInfo.loadLabel(pm).toString();
                        info.account = account;
                        info.persistent = persistent;
                        return true;
                    }
                }
            } catch (Exception e) {
                // A failing query or read is logged and the next provider is tried, while the
                // finally block still closes the cursor.
                LogUtils.logErrorWithThrowable("SharedLoginHelper", "", e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return false;
    }

    public void startShareLogin(SharedAccountInfo info, LoginConfig config) {
        // The persistent cookie is passed as the token, and the account type is derived from the
        // account text.
        login(false, ApeRegUtils.getAccountType(info.account), info.account, ApeRegUtils.LoginType.TOKEN,
                info.persistent, config);
    }
}
