/*
 * Subclassing TypeToken lets Gson recover the full List<QKeypoint> type when
 * ListQKeypointApi.saveKeypoints writes JSON.
 */
package unnamed;

import com.vallenix.android.s.markedquestion.data.QKeypoint;
import com.google.gson.reflect.TypeToken;

import java.util.List;

final class QKeypointListSaveTypeToken extends TypeToken<List<QKeypoint>> {
    final ListQKeypointApi api;

    QKeypointListSaveTypeToken(ListQKeypointApi listQKeypointApi) {
        this.api = listQKeypointApi;
    }
}
