/*
 * Builds request parameters holding one keypoint tree id under treeId.
 */
package unnamed;

public final class KeypointTreeIdParams extends BaseParams { public KeypointTreeIdParams(int id){ addParam("treeId",id); } }
