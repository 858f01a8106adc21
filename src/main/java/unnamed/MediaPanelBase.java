/*
 * Wraps an optional AbstractKeyValueStore delegate as a media panel. isPlaying, isPaused and
 * showMedia forward to it; with a null delegate they return false or do nothing.
 */
package unnamed;

public abstract class MediaPanelBase {
    public AbstractKeyValueStore delegate;

    public MediaPanelBase(AbstractKeyValueStore delegate) {
        this.delegate = delegate;
    }

    public abstract int getMediaType();

    public final boolean isPlaying() {
        return delegate != null ? delegate.isReady() : false;
    }

    public final boolean isPaused() {
        return delegate != null ? delegate.isEnabled() : false;
    }

    public final void showMedia(String url, boolean playImmediately, int position) {
        if (delegate != null) {
            delegate.putFlag(url, playImmediately, position);
        }
    }
}
