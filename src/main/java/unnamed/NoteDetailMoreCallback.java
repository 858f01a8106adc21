package unnamed;

/**
 * Lets the note detail menu read and toggle an item's collected state.
 */
public interface NoteDetailMoreCallback {
    public boolean isCollected();
    public void setCollected(boolean collected);
}
