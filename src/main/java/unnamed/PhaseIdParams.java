package unnamed;

/**
 * Sends the phase as the "phaseId" request parameter.
 */
public final class PhaseIdParams extends BaseParams { public PhaseIdParams(int phaseId){ addParam("phaseId",phaseId); } }
