/*
 * Subclassing TypeToken lets Gson recover List<QKeypoint> when ListQKeypointApi.getCachedResult
 * parses the cached JSON.
 */
package unnamed;

import com.vallenix.android.s.markedquestion.data.QKeypoint;
import com.google.gson.reflect.TypeToken;

import java.util.List;

final class QKeypointListTypeToken extends TypeToken<List<QKeypoint>> {
    final ListQKeypointApi api;

    QKeypointListTypeToken(ListQKeypointApi listQKeypointApi) {
        this.api = listQKeypointApi;
    }
}
