/*
 * Builds a voice-comment row in code, a duration label followed by a "new" mark, kept hidden until
 * show is called. A tap calls play, which hands the row to its VoiceItemDelegate; the delegate's
 * panel records which row is playing, and stop pauses the shared player only when that row is this
 * one. The playing look is the duration label's selected state, and the new mark follows a
 * HomeworkStore flag for the url set through setUrl.
 */
package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.gaokao.shensoiagpwioqetwt.R;
import com.vallenix.android.common.theme.ThemePlugin;
import com.vallenix.android.common.ui.container.FbLinearLayout;

/**
 * One voice comment: its length and a mark while unheard. Hidden until its resource has loaded;
 * a tap asks the delegate to play it.
 */
public final class LoadingTarget extends FbLinearLayout {
    private TextView durationView;
    private TextView newMark;
    private String url;
    private VoiceItemDelegate delegate;

    public LoadingTarget(Context context) {
        super(context);
    }

    // Runs inside the super constructor, before applyTheme.
    @Override
    public void initAttributes(Context context, LayoutInflater inflater, AttributeSet attrs) {
        durationView = new TextView(context);
        durationView.setPadding(Dimens2.marginNormal, Dimens2.marginSmall, Dimens2.marginNormal, Dimens2.marginSmall);
        addView(durationView);
        newMark = new TextView(context);
        newMark.setText("new");
        newMark.setPadding(Dimens2.marginSmall, 0, 0, 0);
        addView(newMark);
        // Starts hidden; the owner calls show once the voice's resource has loaded.
        setVisibility(GONE);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                play();
            }
        });
        // Begins unselected so the label has the stopped look.
        showStopped();
    }

    public void setUrl(String url) {
        this.url = url;
        // An unheard voice carries its flag in HomeworkStore until it is played.
        newMark.setVisibility(HomeworkStore.isFlagSet(url) ? VISIBLE : GONE);
    }

    public String getUrl() {
        return url;
    }

    public void setDuration(long seconds) {
        // Seconds followed by a double quote, e.g. 12 shows as 12".
        durationView.setText(seconds + "\"");
    }

    public void setDelegate(VoiceItemDelegate delegate) {
        this.delegate = delegate;
    }

    public void show() {
        setVisibility(VISIBLE);
    }

    public void play() {
        if (delegate != null) {
            delegate.onPlay(this);
        }
    }

    /**
     * Pauses the player if it plays this voice.
     */
    public void stop() {
        // Another row's playback is left alone; only this row's look is reset below.
        if (delegate != null && delegate.panel.playingItem == this) {
            MediaPlayerController player = delegate.getPlayer();
            if (player != null && player.isPlaying()) {
                player.pause();
            }
        }
        // Runs in every case, even with no delegate or a player already paused.
        showStopped();
    }

    public void showPlaying() {
        durationView.setSelected(true);
    }

    public void showStopped() {
        durationView.setSelected(false);
    }

    public boolean isNew() {
        // The mark's visibility is the only record here; clearNewMark hides it without touching
        // HomeworkStore.
        return newMark.getVisibility() == VISIBLE;
    }

    public void clearNewMark() {
        newMark.setVisibility(GONE);
    }

    @Override
    public void applyTheme() {
        super.applyTheme();
        ThemePlugin.getInstance().applyBackground(durationView, R.drawable.shape_audio_play_bg);
        ThemePlugin.getInstance().applyTextColor(durationView, R.color.text_013);
        ThemePlugin.getInstance().applyTextColor(newMark, R.color.text_013);
    }
}
