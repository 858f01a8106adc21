/*
 * Gson type token for List<Promotion>, passed to AppPreferences.putList when promotions are saved
 * to the cache.
 */
package unnamed;

import com.vallenix.android.s.data.discovery.promotion.Promotion;
import com.google.gson.reflect.TypeToken;

import java.util.List;

final class PromotionWriteTypeToken extends TypeToken<List<Promotion>>
{
    PromotionWriteTypeToken(ListPromotionApi listpromotionapi)
    {
    }
}
