/*
 * ListPromotionApi variant that fetches one phase's promotions during sync. It decodes items and
 * saves results through the parent's methods, but loadPromotions and getCachedResult always return
 * null.
 */
package unnamed;

import com.vallenix.android.json.IJsonable;
import com.vallenix.android.s.data.discovery.promotion.Promotion;
import com.google.gson.JsonObject;

import java.util.List;

final class ListPromotionPhaseApi extends ListPromotionApi
{
    @Override
    protected final IJsonable parseItem(JsonObject object)
    {
        return ListPromotionApi.parsePromotion(object);
    }

    @Override
    public final void saveResult(Object obj)
    {
        super.savePromotions((List<Promotion>) obj);
    }

    @Override
    public final List<Promotion> loadPromotions()
    {
        return null;
    }

    @Override
    public final Object getCachedResult()
    {
        return null;
    }

    ListPromotionPhaseApi(ListPromotionApi listpromotionapi, int phaseId)
    {
        super(phaseId);
    }
}
