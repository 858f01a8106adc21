/*
 * Drives a question's audio clip: a seek-bar player with current and total time labels, on top of
 * an external MediaPlayerController. A MediaPanelBase delegate decides whether playback may start,
 * whether a play-count limit applies and where saved positions live. Status moves from PREPARING
 * (prepare) to PREPARED (onPrepared), then through an optional COUNTINGDOWN to PLAYING
 * (startPlayback). The listener's stop handling sets PAUSED. One Handler runs both the 100 ms
 * progress poller and the one-second countdown. setDelegate, setAudioAccessory and
 * setMediaPlayControl should all be called before play, since playback paths use the delegate, url
 * and controller directly.
 */
package com.vallenix.android.gaozhong.ui.question;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.gaozhong.data.question.AudioAccessory;
import com.vallenix.android.gaozhong.ui.AudioPlayerView;
import com.gaokao.shensoiagpwioqetwt.R;

import unnamed.AppUtils;
import unnamed.Logger2;
import unnamed.MediaPanelBase;
import unnamed.MediaPlayerCallback;
import unnamed.MediaPlayerController;
import unnamed.NotificationConfig;
import unnamed.SlideCallback;
import unnamed.StringUtils;
import unnamed.ToastUtils;
import unnamed.ViewInject;
import unnamed.ViewInjector;

public final class AudioView extends FbLinearLayout
{
    enum Status
    {
        IDLE, PREPARING, PREPARED, COUNTINGDOWN, PLAYING, PAUSED
    }

    @ViewInject(id = R.id.audio_player)
    AudioPlayerView player;

    @ViewInject(id = R.id.text_current)
    private TextView currentTimeText;

    @ViewInject(id = R.id.text_total)
    private TextView totalTimeText;

    /**
     * When true, a PREPARED clip counts down and then starts playing by itself. It is cleared when
     * preparation is interrupted or the clip is already PAUSED.
     */
    boolean autoPlay;

    String url;

    MediaPanelBase delegate;

    MediaPlayerController mediaControl;

    /**
     * Created on the constructing thread, so both runnables below run on that thread.
     */
    Handler handler = new Handler();

    Status state;

    /**
     * Reposts itself before updating, so it keeps polling every 100 ms until stopProgressUpdates
     * removes it.
     */
    Runnable progressUpdater = new Runnable()
    {
        @Override
        public final void run()
        {
            int progress = mediaControl.getCurrentPosition();
            handler.postDelayed(this, 100);

            updateDuration(mediaControl.getDuration());
            updateProgress(progress);
        }

    };

    /**
     * While the state is COUNTINGDOWN and player.updateCountdown(true) returns true, each run
     * decrements and reposts itself one second later. Otherwise it clears the countdown display
     * and starts playback.
     */
    Runnable countdownTask = new Runnable()
    {
        @Override
        public final void run()
        {
            if (state == Status.COUNTINGDOWN
                    && player.updateCountdown(true))
            {
                player.decrementCountdown();
                handler.postDelayed(this, 1000);
            }
            else
            {
                // Seeking comes back only when the delegate is not in paused mode.
                player.setSeekable(!delegate.isPaused());
                handler.removeCallbacks(countdownTask);

                player.updateCountdown(false);
                player.resetCountdown();

                startPlayback();
            }
        }
    };

    MediaPlayerCallback mediaListener = new MediaPlayerCallback()
    {
        @Override
        public final void onStart()
        {
            // Stop handling: unchecks the player and stops polling. In paused mode with the play
            // limit reached, it only marks PAUSED and skips the bookkeeping below.
            player.setChecked(false);
            stopProgressUpdates();
            if (delegate.isPaused() && isPlayLimitReached())
            {
                state = Status.PAUSED;
            }
            else
            {
                int progress = mediaControl.getCurrentPosition();
                String message = "onPause: " + progress;
                Logger2.logTag(AudioView.this);

                // In paused mode, a position past zero is reported to the delegate so it can be
                // restored later.
                if (delegate.isPaused() && progress > 0)
                {
                    delegate.showMedia(url, false, progress);
                }

                // A stop during the countdown cancels it and falls back to PREPARED. A stop while
                // preparing clears autoPlay, so finishing preparation will not start a countdown.
                if (state == Status.COUNTINGDOWN)
                {
                    state = Status.PREPARED;
                    handler.removeCallbacks(countdownTask);
                    player.updateCountdown(false);
                    player.resetCountdown();
                }
                else if (state == Status.PREPARING)
                {
                    autoPlay = false;
                }
                else if (state == Status.PLAYING || state == Status.PREPARED)
                {
                    state = Status.PAUSED;
                }

                player.setLoading(false);
            }
        }

        @Override
        public final void onBuffering(boolean loading)
        {
            player.setChecked(true);
            // Removing before any repost keeps a second self-reposting chain of the poller from
            // starting.
            stopProgressUpdates();

            if (loading)
            {
                startProgressUpdates();
            }
        }

        @Override
        public final void onPause()
        {
            // Error path: a network error is logged and reported with a generic failure toast when
            // online, or a no-network toast when offline. It then reuses the stop handling in
            // onStart.
            if (AppUtils.isNetworkConnected())
            {
                Logger2.logError(AudioView.this, "audio error");
                ToastUtils.showToast("播放失败，请重试", false);
            }
            else
            {
                ToastUtils.showToast(R.string.network_not_available, false);
            }

            onStart();
        }

        @Override
        public final void onPrepared(int progress)
        {
            String message = "onPrepared: " + progress;
            Logger2.logTag(AudioView.this);

            state = Status.PREPARED;
            player.setSeekable(!delegate.isPaused());

            updateDuration(mediaControl.getDuration());

            // When a saved position exists, this seeks there first and returns; the seek
            // completion is reported through onComplete, not this callback.
            if (delegate.isPaused())
            {
                int offset;
                // The saved offset is read from the delegate's store keyed by url; -1 means none
                // is stored.
                if (delegate.delegate != null)
                {
                    offset = delegate.delegate.getDefaultInt(url);
                }
                else
                {
                    offset = -1;
                }
                if (offset > 0)
                {
                    mediaControl.seekTo(offset);
                    return;
                }
            }

            // With no seek needed, this syncs the bar, starts polling, hides loading and starts
            // the countdown; the countdown only runs when autoPlay is set.
            updateProgress(progress);
            startProgressUpdates();
            player.setLoading(false);
            startCountdown();
        }

        @Override
        public final void onSelect(int progress)
        {
            // The value is treated as a buffer percentage and shown as secondary progress.
            seekToPercent(progress);
        }

        @Override
        public final void onStop()
        {
            stopProgressUpdates();
        }

        @Override
        public final void onComplete()
        {
            startProgressUpdates();
            player.setLoading(false);
        }

        @Override
        public final void onRelease()
        {
            // End of clip: runs the stop handling, and in paused mode reports completion with
            // position 0 to the delegate. If that reaches the play limit, the player shows the
            // limit state; otherwise the display rewinds to 0 and secondary progress is cleared.
            int progress = mediaControl.getCurrentPosition();
            int duration = mediaControl.getDuration();
            String.format("onComplete: %d/%d", progress, duration);
            Logger2.logTag(AudioView.this);

            onStart();

            if (delegate.isPaused())
            {
                delegate.showMedia(url, true, 0);
                if (isPlayLimitReached())
                {
                    showLimitReached();
                    return;
                }
            }

            updateProgress(0);
            seekToPercent(0);
        }

        private void startProgressUpdates()
        {
            // Posts the poller once; it reposts itself after that.
            handler.postDelayed(progressUpdater, 100);

        }

        private void stopProgressUpdates()
        {
            handler.removeCallbacks(progressUpdater);
        }
    };

    public AudioView(Context context)
    {
        super(context);
    }

    public final void setDelegate(MediaPanelBase delegate)
    {
        this.delegate = delegate;
    }

    @Override
    protected final void initAttributes(Context context, LayoutInflater inflater, AttributeSet attrs)
    {
        super.initAttributes(context, inflater, attrs);

        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);

        // Attaches the layout to this view; injection follows so the annotated ids resolve in the
        // inflated children.
        inflater.inflate(R.layout.view_audio, this, true);
        setPadding(NotificationConfig.padding, NotificationConfig.padding,
                NotificationConfig.padding, NotificationConfig.padding);
        ViewInjector.injectViews(this, this);

        autoPlay = false;
        state = Status.IDLE;
        // Seeking stays off until refreshState finds the clip cached and the delegate not in
        // paused mode.
        player.setSeekable(false);
        player.setDelegate(new SlideCallback()
        {
            @Override
            public final void onStart()
            {
                // A tap on the player starts playback right away when the delegate allows it.
                // autoPlay is cleared so no countdown comes between prepare and start.
                if (delegate.isPlaying())
                {
                    autoPlay = false;
                    player.setChecked(true);
                    prepareAndPlay(url);
                    startPlayback();
                }
                else
                {
                    player.setChecked(false);
                }
            }

            @Override
            public final void onProgress(float progress, boolean needFix)
            {
                // Keeps the target just short of the end: dragging fully to 1.0 on a 60000 ms clip
                // seeks to 59994 ms. Values at or below 0.0001 clamp to 0.
                if (progress > 0.0001F)
                {
                    progress -= 0.0001F;
                }
                else
                {
                    progress = 0;
                }

                int seekTo = (int) (progress * mediaControl.getDuration());
                updateProgress(seekTo);

                // needFix moves the controller to the new position. Otherwise only polling stops,
                // so the poller doesn't overwrite the thumb while it is dragged.
                if (needFix)
                {
                    mediaControl.seekTo(seekTo);
                }
                else
                {
                    mediaListener.onStop();
                }
            }

            @Override
            public final void onStop()
            {
                player.setChecked(false);
                mediaControl.pause();
            }

            @Override
            public final void onReset()
            {
                // Cancels a pending countdown and resets its display, like the countdown's own
                // finish path, but does not start playback.
                player.setSeekable(!delegate.isPaused());
                handler.removeCallbacks(countdownTask);

                player.updateCountdown(false);
                player.resetCountdown();
            }
        });
    }

    final void startPlayback()
    {
        mediaControl.start();
        state = Status.PLAYING;
    }

    public final void setAudioAccessory(AudioAccessory audio)
    {
        url = audio.getUrl();
        // The accessory gives seconds, and the bar works in milliseconds.
        updateDuration(audio.getDuration() * 1000);
    }

    public final void setMediaPlayControl(MediaPlayerController controller)
    {
        mediaControl = controller;
        // Without a controller or an accepted url, the display keeps the accessory duration.
        if (mediaControl != null && mediaControl.load(url))
        {
            refreshState();
        }
    }

    public final void play()
    {
        playWithAutoStart(false);
    }
    
    public final void playWithAutoStart(boolean isAutoPlay)
    {
        Logger2.logTag(this);
        // Syncs the bar first. Playback goes ahead only if the delegate allows it, and a PAUSED
        // clip cancels autoplay instead of being restarted.
        refreshState();
        autoPlay = isAutoPlay;

        if (delegate.isPlaying())
        {
            if (state != Status.PAUSED)
            {
                prepareAndPlay(url);
            }
            else
            {
                autoPlay = false;
            }
        }
    }

    public final void resume()
    {
        if (StringUtils.isNotBlank(url))
        {
            prepareAndPlay(url);
        }
    }

    private void prepareAndPlay(String url)
    {
        if (url == null || mediaControl == null)
        {
            return;
        }

        refreshState();
        mediaControl.setListener(mediaListener);

        // When load returns false, the clip is prepared from scratch. In paused mode the play
        // limit is checked first. Otherwise a position already on the bar, for example from a drag
        // before loading, is reapplied by seeking.
        if (!mediaControl.load(url))
        {
            if (delegate.isPaused())
            {
                if (isPlayLimitReached())
                {
                    showLimitReached();
                }
                else
                {
                    prepare();
                }
            }
            else
            {
                prepare();
                int freeze = player.getProgress();
                if (freeze > 0)
                {
                    mediaControl.seekTo(freeze);
                }
            }
        }
        else
        {
            // When load accepts the url, a clip still PREPARING either shows loading or, if
            // cached, counts as PREPARED. A PREPARED clip then gets the countdown, which only runs
            // with autoPlay.
            if (state == Status.PREPARING)
            {
                if (!mediaControl.isCached(url))
                {
                    player.setLoading(true);
                }
                else
                {
                    state = Status.PREPARED;
                }
            }

            if (state == Status.PREPARED)
            {
                startCountdown();
            }
        }
    }

    private void prepare()
    {
        player.setLoading(true);
        mediaControl.setSource(url);
        // The state stays PREPARING until the listener's onPrepared moves it to PREPARED.
        state = Status.PREPARING;
    }

    final void startCountdown()
    {
        // Seeking is disabled while the countdown runs; the countdown task or onReset re-enables
        // it.
        if (autoPlay && state == Status.PREPARED)
        {
            player.setSeekable(false);
            state = Status.COUNTINGDOWN;
            handler.post(countdownTask);
        }
    }

    private void refreshState()
    {
        boolean cached = mediaControl.isCached(url);
        // Seeking is allowed only for a cached clip outside paused mode.
        player.setSeekable(!delegate.isPaused() && cached);

        if (cached)
        {
            updateDuration(mediaControl.getDuration());
            updateProgress(mediaControl.getCurrentPosition());
            seekToPercent(mediaControl.getBufferPercentage());
        }
        else
        {
            seekToPercent(0);
        }
    }

    public final void seekToPercent(int percent)
    {
        // Converts a percentage to milliseconds; multiplying first keeps precision. For 120000 ms
        // at 25 percent this gives 30000.
        percent = mediaControl.getDuration() * percent / 100;
        player.setSecondaryProgress(percent);
    }

    public final void updateProgress(int progress)
    {
        player.setProgress(progress, false);
        currentTimeText.setText(formatTime(progress));
    }

    public final void updateDuration(int duration)
    {
        player.setMax(duration);
        totalTimeText.setText(formatTime(duration));
    }

    private static String formatTime(int time)
    {
        // Negatives clamp to 0, and milliseconds truncate to whole seconds: 125999 ms becomes 125
        // s, shown as "02:05". Minutes do not roll over into hours, so 3725000 ms shows "62:05".
        time = time < 0 ? 0 : time;
        time /= 1000;
        return String.format("%02d:%02d", time / 60, time % 60);
    }

    @Override
    public final void applyTheme()
    {
        super.applyTheme();
        getThemePlugin().applyTextColor(totalTimeText,
                                     R.color.text_solution_audio_duration);
    }

    final boolean isPlayLimitReached()
    {
        // The play count comes from the delegate's store, or 0 without one, and is compared
        // against delegate.getMediaType().
        int playCount = delegate.delegate != null ? delegate.delegate.getInt(url) : 0;
        return playCount >= delegate.getMediaType();
    }

    final void showLimitReached()
    {
        // Resets the player and copies the total time into the current label, so the clip reads as
        // finished.
        player.reset();
        currentTimeText.setText(totalTimeText.getText());
    }

}
