/*
 * An ActionEvent with action "update.note" and no extras.
 */
package unnamed;

public final class NoteUpdateMessage extends ActionEvent {
    public NoteUpdateMessage() {
        super("update.note");
    }
}
