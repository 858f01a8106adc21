/*
 * Builds the exercise statistics query: an int date turned into a date string, a page size, and
 * the type and order codes read from the two enums.
 */
package unnamed;

import com.vallenix.android.s.api.misc.GetExerciseStatisticsApi.Order;
import com.vallenix.android.s.api.misc.GetExerciseStatisticsApi.Type;

public final class ExerciseStatisticsParams extends BaseParams
{
    public ExerciseStatisticsParams(int cursorDate, int size, Type type, Order order)
    {
        addParam("cursorDate", DateUtils.toDateString(cursorDate));
        addParam("size", size);
        addParam("type", type.type);
        addParam("order", order.order);
    }
}
