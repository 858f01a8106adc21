package unnamed;

import com.vallenix.android.s.data.discovery.promotion.Promotion;

import java.util.List;

/**
 * Told when the promotions of the user's phase are loaded (from the cache or the server).
 */
public interface PromotionListener {
    /**
     * Can be called twice per load: the cached list first, then the server's.
     */
    void onPromotionsLoaded(List<Promotion> promotions);
}
