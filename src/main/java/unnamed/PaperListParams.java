/*
 * Paper list filters: either course, grade and combination, or the paper ids joined with commas
 * into a single ids value.
 */
package unnamed;

public final class PaperListParams extends BaseParams {

	public PaperListParams(final int courseId, final int gradeId, final int combination) {
		addParam("courseId", courseId);
		addParam("gradeId", gradeId);
		addParam("combination", combination);
	}

	public PaperListParams(final int[] paperIds) {
		addParam("ids", StringUtils.join(paperIds, ",", null, null));
	}
}
