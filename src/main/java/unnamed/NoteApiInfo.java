/*
 * Lets callers read the phase, the question id and CountProvider's count from the requests that
 * implement it.
 */
package unnamed;

public interface NoteApiInfo extends CountProvider {
    int getPhaseId3();

    int getQuestionId();
}
