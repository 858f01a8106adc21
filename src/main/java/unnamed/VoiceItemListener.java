package unnamed;

/**
 * Callbacks of a voice comment item.
 */
public interface VoiceItemListener {
    /**
     * Both callbacks hand back the item the event concerns.
     */
    void onPlay(LoadingTarget item);

    void onLoadFailed(LoadingTarget item);
}
