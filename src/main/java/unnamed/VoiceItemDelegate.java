/*
 * Handles taps and load failures for the voice items of one panel, using the player taken from the
 * panel's delegate. Tapping a different item, or the current one while it is paused, starts that
 * item, and tapping the current one while it plays only pauses it.
 */
package unnamed;

import com.vallenix.android.common.activity.FbActivity;

import java.io.IOException;

public abstract class VoiceItemDelegate implements VoiceItemListener {
    final VoiceCommentPanel panel;

    public VoiceItemDelegate(VoiceCommentPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onPlay(LoadingTarget item) {
        if (panel.delegate != null) {
            MediaPlayerController player = panel.delegate.getPlayer();
            if (player != null) {
                // True unless the tap is on the item playing right now. For example, tapping B
                // while A plays pauses A and starts B.
                boolean shouldStart = item == panel.playingItem && !player.isPlaying() || item != panel.playingItem;
                if (player.isPlaying()) {
                    player.pause();
                }
                String url = item.getUrl();
                if (shouldStart) {
                    panel.playingItem = item;
                    item.showPlaying();
                    player.setListener(panel.playerListener);
                    try {
                        player.prepare(url);
                        if (item.isNew()) {
                            // The new mark is cleared only when the store flag for this url is
                            // also set.
                            if (HomeworkStore.getInstance().isFlagSet(url)) {
                                HomeworkStore.getInstance().setFlag(url, false);
                                item.clearNewMark();
                            }
                        }
                    } catch (IOException ex) {
                        LogUtils.logErrorWithThrowable(panel, "", ex);
                        panel.releaseCurrentItem();
                    }
                }
            }
        }
    }

    @Override
    public final void onLoadFailed(LoadingTarget item) {
        if (item != null) {
            // Recorded for cacheFailedItem, then the reload dialog is shown through the activity.
            panel.failedItem = item;
            ((FbActivity) panel.getContext()).getDelegate().showLoading(ReloadView.class, null);
        }
    }

    public abstract MediaPlayerController getPlayer();
}
