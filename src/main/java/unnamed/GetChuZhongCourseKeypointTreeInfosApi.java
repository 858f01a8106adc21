/*
 * Fetches the keypoint trees of one course, with the course id carried only in the URL and no
 * extra params. Each JSON item of the returned list becomes a ChuZhongKeypointTreeInfo, and
 * PlainActivityFragment serves as the loading dialog while the request runs.
 */
package unnamed;

import com.vallenix.android.json.IJsonable;
import com.vallenix.android.s.data.misc.ChuZhongKeypointTreeInfo;
import com.google.gson.JsonObject;

public class GetChuZhongCourseKeypointTreeInfosApi extends JsonableListRequest {

	public GetChuZhongCourseKeypointTreeInfosApi(final int courseId) {
		super(KeypointUrls.getKeypointTreesUrl(courseId), null);
	}

	@Override
	protected final IJsonable parseItem(final JsonObject json) {
		return JsonUtil.fromJsonElement(json, ChuZhongKeypointTreeInfo.class);
	}

	@Override
	protected final Class<? extends LoadingDialogFragment> getLoadingDialogClass() {
		return PlainActivityFragment.class;
	}

	@Override
	protected final String getApiName() {
		return "GetChuZhongCourseKeypointTreeInfosApi";
	}
}
