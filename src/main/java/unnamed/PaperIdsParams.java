/*
 * Sends all the requested paper ids as one comma-joined paperIds parameter.
 */
package unnamed;

public final class PaperIdsParams extends BaseParams {
    public PaperIdsParams(int[] paperIds) {
        addParam("paperIds", StringUtils.join(paperIds, ",", null, null));
    }
}
