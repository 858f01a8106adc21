/*
 * Captures Map<Integer, MarkedQuestionItemCount> for Gson, which uses it both to parse and to
 * store subject maps.
 */
package unnamed;

import com.vallenix.android.s.markedquestion.data.MarkedQuestionItemCount;
import com.google.gson.reflect.TypeToken;

import java.util.Map;

final class SubjectMapTypeToken extends TypeToken<Map<Integer, MarkedQuestionItemCount>> {
    SubjectMapTypeToken() {
    }
}
