/*
 * Gives Gson the generic type List<Integer>, so that a JSON array can be parsed into a list of
 * Integer.
 */
package unnamed;

import com.google.gson.reflect.TypeToken;

import java.util.List;

final class IntegerListTypeToken extends TypeToken<List<Integer>> {
	final KeypointQuestionIdsMapper mapper;

	IntegerListTypeToken(KeypointQuestionIdsMapper keypointquestionidsmapper) {
		mapper = keypointquestionidsmapper;
	}
}
