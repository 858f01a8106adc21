package unnamed;

import com.vallenix.android.json.IJsonable;
import com.vallenix.android.s.data.misc.GaoZhongKeypointTreeInfo;
import com.google.gson.JsonObject;

/**
 * Loads the senior-phase keypoint tree (course book) infos of a course; the request has no parameters.
 */
public class GetGaoZhongCourseKeypointTreeInfosApi extends JsonableListRequest {

	public GetGaoZhongCourseKeypointTreeInfosApi(final int courseId) {
		// The course id is carried only by the url.
		super(KeypointUrls.getKeypointTreesUrl(courseId), null);
	}

	@Override
	protected final IJsonable parseItem(final JsonObject json) {
		// Each element of the returned list becomes one GaoZhongKeypointTreeInfo.
		return JsonUtil.fromJsonElement(json, GaoZhongKeypointTreeInfo.class);
	}

	/**
	 * Shows the plain loading dialog while the request runs.
	 */
	@Override
	protected final Class<? extends LoadingDialogFragment> getLoadingDialogClass() {
		return PlainActivityFragment.class;
	}

	@Override
	protected final String getApiName() {
		return "GetGaoZhongCourseKeypointTreeInfosApi";
	}
}
