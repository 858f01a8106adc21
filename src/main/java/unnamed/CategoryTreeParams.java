package unnamed;

/**
 * Sends the keypoint tree id as "treeId" and whether the course is a smart one as "smart".
 */
public final class CategoryTreeParams extends BaseParams {
    public CategoryTreeParams(int treeId, boolean smart) {
        addParam("treeId", treeId);
        // Both values go through addParam, and smart is sent even when false.
        addParam("smart", smart);
    }
}
