package unnamed;

import com.vallenix.android.s.data.User;

/**
 * What every analytics record carries about the app, the device and the logged-in user.
 */
public final class AppEnvironment {

    private static final AppEnvironment INSTANCE = new AppEnvironment();

    public static AppEnvironment getInstance() {
        return INSTANCE;
    }

    /** Server time minus local time, in ms. */
    public long getTimeDelta() {
        // Add to local time for server time, e.g. local 1000 + delta 250 = server 1250.
        return AppPreferences.getTimeDelta();
    }

    public int getProductId() {
        return AppConfig.getProductId();
    }

    public long getDeviceId() {
        return DeviceIdentity.getInstance().getPrimaryId();
    }

    /** Null when nobody is logged in. */
    public Integer getUserId() {
        return SessionUserStore.getInstance().getUserId();
    }

    /** Null when nobody is logged in. */
    public Boolean getTrial() {
        User user = SessionUserStore.getInstance().getUser();
        // Boxed, so "nobody logged in" stays apart from false.
        return user == null ? null : user.isTrial();
    }
}
