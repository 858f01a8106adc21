/*
 * Holds a static lookup from sync key names to their ApiBase classes, plus helpers that build
 * two-int id pairs. getCurrentUserIdsWith pairs the logged-in user id with a given id, and
 * getCurrentUserIds uses 0 as that second id.
 */
package unnamed;

import com.vallenix.android.gaozhong.exception.NotLoginException;

import java.util.HashMap;
import java.util.Map;

public final class SensRegistry
{
    /**
     * Filled once in the static block below; it is a public, mutable HashMap.
     */
    public static final Map<String, Class<? extends ApiBase>> SENS_CLASSES;
    
    static
    {
        SENS_CLASSES = new HashMap<String, Class<? extends ApiBase>>();
        SENS_CLASSES.put("keypointSens", CacheSyncMarkerW.class);
        SENS_CLASSES.put("keypointTreeSens", CacheSyncMarkerY.class);
        SENS_CLASSES.put("exerciseSens", CacheSyncMarkerV.class);
        SENS_CLASSES.put("collectionSens", CacheSyncMarkerU.class);
        SENS_CLASSES.put("schoolSens", CacheSyncMarkerZ.class);
        SENS_CLASSES.put("quizSens", CacheSyncMarkerX.class);
        SENS_CLASSES.put("userKeypointTreeSens", CacheSyncMarkerC.class);
    }
    
    public static int[] newIntPair(int first, int second)
    {
        int[] result = { first, second };
        return result;
    }
    
    public static int[] getCurrentUserIds(ApiRequest2 request)
    {
        return getCurrentUserIdsWith(request, 0);
    }
    
    public static int[] getCurrentUserIdsWith(ApiRequest2 request, int id)
    {
        int[] idPair;
        try
        {
            idPair = new int[2];
            idPair[0] = UserLogic.getInstance().getUserIdOrThrow();
            idPair[1] = id;
        }
        catch (NotLoginException e)
        {
            // When no user is logged in, the caller gets null instead of an exception, and the
            // error is logged under the request's tag.
            idPair = null;
            Logger2.logErrorWithThrowable(request.getLogTag(), "", e);
        }
        return idPair;
    }
}
