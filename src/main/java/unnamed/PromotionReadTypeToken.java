/*
 * Gson type token for List<Promotion>, passed to AppPreferences.getList when cached promotions are
 * loaded.
 */
package unnamed;

import com.vallenix.android.s.data.discovery.promotion.Promotion;
import com.google.gson.reflect.TypeToken;

import java.util.List;

final class PromotionReadTypeToken extends TypeToken<List<Promotion>>
{
    PromotionReadTypeToken(ListPromotionApi listpromotionapi)
    {
    }
}
