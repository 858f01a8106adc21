package unnamed;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.util.Pair;

import com.vallenix.android.s.markedquestion.data.Collect;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * What the app keeps in memory for the running session: the server clock offset, the source the
 * app was opened from, a deep link waiting for login, and the collect states read during an
 * exercise.
 */
public final class UserCache {

    /** A cached value; valid is false when the cache holds nothing for the key. */
    public static final class CacheEntry<V> {
        public final V value;
        /**
         * valid tells a stored null apart from a missing key, which value alone cannot.
         */
        public final boolean valid;

        CacheEntry(V value, boolean valid) {
            this.value = value;
            this.valid = valid;
        }
    }

    private static UserCache instance;

    private long timeOffset;
    private boolean enabled;
    private String keyword;
    private Pair<Uri, Integer> uriPair;
    private final Map<Integer, Collect> collects = new HashMap<Integer, Collect>();

    private UserCache() {
    }

    /**
     * Created lazily under the class lock, so only one instance is ever made.
     */
    public static synchronized UserCache getInstance() {
        if (instance == null) {
            instance = new UserCache();
        }
        return instance;
    }

    /** Extras that tell an app launched from here where it was opened from. */
    public static Bundle createSourceBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("keyfrom", "ape");
        return bundle;
    }

    /** Server time minus local time, in ms. */
    public long getTimeOffset() {
        return timeOffset;
    }

    public void setTimeOffset(long timeOffset) {
        this.timeOffset = timeOffset;
    }

    /** The server's time now, in ms. */
    public long getCurrentTime() {
        // Local clock plus the offset; with an offset of 0 this is plain local time.
        return System.currentTimeMillis() + timeOffset;
    }

    /** Midnight of the server's today, in ms. */
    public long getTodayStart() {
        // The server's instant is read in the device's time zone.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(getCurrentTime());
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    public boolean isInToday(long time) {
        long start = getTodayStart();
        // Half-open, so midnight counts and the next midnight does not. A day is taken as 24 h, so
        // on a 23 or 25 h day the end is off by an hour.
        return time >= start && time < start + 24L * 3600 * 1000;
    }

    public boolean isValidSource(String keyword) {
        // Only a non-blank keyword counts.
        return !StringUtils.isBlank(keyword);
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    /** The link to open and the user level it needs: 1 a logged-in user, 2 a full user. */
    public void setUriPair(Pair<Uri, Integer> uriPair) {
        this.uriPair = uriPair;
    }

    public Uri getUri() {
        return uriPair == null ? null : uriPair.first;
    }

    /** Whether a link waits and the user's level (0 none, 1 trial, 2 full) reaches its need. */
    public boolean isReached(int level) {
        // False when no link waits or it has no level. An equal level counts as reached, so level
        // 2 meets a need of 1 or 2.
        return uriPair != null && uriPair.second != null && level >= uriPair.second;
    }

    /** Collect states are kept only while enabled (during an exercise); disabling drops them. */
    public synchronized void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (!enabled) {
            collects.clear();
        }
    }

    public synchronized boolean isEnabled() {
        return enabled;
    }

    public synchronized void putCollect(int questionId, Collect collect) {
        // Puts while disabled are ignored.
        if (enabled) {
            collects.put(questionId, collect);
        }
    }

    public synchronized CacheEntry<Collect> getCollect(int questionId) {
        // containsKey decides valid, because a null Collect can be stored.
        return new CacheEntry<Collect>(collects.get(questionId), collects.containsKey(questionId));
    }

    /** One entry per id, in order. */
    public synchronized List<CacheEntry<Collect>> getCollects(List<Integer> questionIds) {
        List<CacheEntry<Collect>> entries = new ArrayList<CacheEntry<Collect>>();
        // A null id throws when it is unboxed for getCollect.
        for (Integer questionId : questionIds) {
            entries.add(getCollect(questionId));
        }
        return entries;
    }

    /**
     * Drops the collect states but leaves enabled as it is.
     */
    public synchronized void clearCaches() {
        collects.clear();
    }
}
