/*
 * Base for key-value stores: subclasses must report readiness, set a mode and supply a
 * MediaPlayerController, while the other methods default to disabled, doing nothing, 0 and -1.
 */
package unnamed;

public abstract class AbstractKeyValueStore {

    public abstract boolean isReady();

    public boolean isEnabled() {
        return false;
    }

    public void putFlag(final String key, final boolean value, final int index) {
    }

    public int getInt(final String key) {
        return 0;
    }

    public int getDefaultInt(final String key) {
        return -1;
    }

    public abstract void setMode(final int p0);

    public abstract MediaPlayerController getEditor();
}
