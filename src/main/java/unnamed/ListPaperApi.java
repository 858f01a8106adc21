/*
 * Fetches papers either by course, grade and combination or by an explicit list of paper ids,
 * parses each item as a Paper, and reads and writes the cached list through PaperStore, keyed by
 * the course, grade and combination fields.
 */
package unnamed;

import com.vallenix.android.json.IJsonable;
import com.vallenix.android.s.data.paper.Paper;
import com.google.gson.JsonObject;

import java.util.List;

public class ListPaperApi extends JsonableListRequest implements CacheableApi {

	private int courseId;
	private int gradeId;
	private int combination;
	
	public ListPaperApi(final int courseId, final int gradeId, final int combination) {
		super(ApiUrls.getPapersUrl(), new PaperListParams(courseId, gradeId, combination));
		this.courseId = courseId;
		this.gradeId = gradeId;
		this.combination = combination;
	}
	
	/**
	 * This constructor leaves courseId, gradeId and combination at 0, so saving and reading the
	 * cache use PaperStore's 0, 0, 0 slot whatever ids were asked for.
	 */
	public ListPaperApi(final int[] paperIds) {
		super(ApiUrls.getPapersUrl(), new PaperListParams(paperIds));
	}

	@Override
	protected final IJsonable parseItem(final JsonObject json) {
		return JsonUtil.fromJsonElement(json, Paper.class);
	}

	@Override
	public void saveResult(final Object data) {
		savePapers((List<Paper>) data);
	}

	@Override
	public Object getCachedResult() {
		return getPapers();
	}

	public List<Paper> getPapers() {
		return PaperStore.getInstance().getPapers(courseId, gradeId, combination);
	}

	public void savePapers(final List<Paper> papers) {
		PaperStore.getInstance().savePapers(papers, courseId, gradeId, combination);
	}

	@Override
	protected final String getApiName() {
		return "ListPaperApi";
	}
}
