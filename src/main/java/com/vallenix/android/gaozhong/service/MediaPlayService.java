/*
 * Bound service that wraps one Android MediaPlayer and exposes it to clients as a
 * MediaPlayerController through a binder. Clients call setSource for asynchronous preparation,
 * which uses a locally stored copy if one exists and the path itself otherwise, or prepare for a
 * blocking load-and-play of a local file. MediaPlayer callbacks then advance playState. playState
 * records what the player is actually doing, while targetState records what the client last asked
 * for, so start and seek requests made before preparation or during a seek are replayed in
 * onPrepared and onSeekComplete. Progress, buffering, seek and error events go to the single
 * registered MediaPlayerCallback.
 */
package com.vallenix.android.gaozhong.service;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.MediaPlayBinder;
import unnamed.MediaPlayerCallback;
import unnamed.MediaPlayerController;
import unnamed.OfflineStore;
import unnamed.ReleasePlayersTask;
import unnamed.LogUtils;
import unnamed.VersionUtils2;

public class MediaPlayService extends Service implements
        MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener,
        MediaPlayerController {

    // 单次位置更新允许的最大跳变(ms)
    private final int progressIntervalMs = 1000;

    // 系统MediaPlayer
    private MediaPlayer mediaPlayer;

    @Override
    public IBinder onBind(Intent intent) {
        // Hands out the binder, so clients call this service's controller methods directly.
        return binder;
    }

    // 当前播放状态
    private Status playState = Status.STATE_IDLE;

    // 显式调用状态
    private Status targetState = Status.STATE_IDLE;

    private int bufferPercent = 0;
    /**
     * Cached total length in ms; it stays -1 until the player is playable and is then filled
     * lazily by getDuration.
     */
    private int duration = -1;
    // seek操作：进行中
    private int seekingTo = -1;
    // seek操作：等待中
    private int pendingSeek = -1;
    // 最后一次确认的播放时间
    private int lastPosition = 0;

    /**
     * Created once per service instance and returned from every onBind call.
     */
    private final MediaPlayBinder binder = new MediaPlayBinder(this);

    /**
     * Single receiver of player events; when it is null the events are dropped, and each callback
     * site checks for it.
     */
    private MediaPlayerCallback listener;

    /**
     * Path of the current source; load and isCached compare against it, and release clears it so
     * the next setSource with the same path builds a new player.
     */
    private String dataPath;

    /**
     * Shared by all instances, so old players are released off the calling thread and several
     * releases may run at once.
     */
    private static final ExecutorService executor = Executors
            .newCachedThreadPool();

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public final boolean isLoaded() {
        return true;
    }

    @Override
    public final boolean load(String dataSourcePath) {
        // True as soon as the same path is loading or loaded: unlike isPlayable this also accepts
        // STATE_PREPARING, so a second setSource during preparation is ignored.
        return  dataSourcePath.equals(dataPath)
                && mediaPlayer != null
                && playState != Status.STATE_ERROR && playState != Status.STATE_IDLE;
    }

    @Override
    public final boolean isCached(String dataSourcePath) {
        // Stricter than load, because the same path must have finished preparing and not failed.
        return dataSourcePath.equals(dataPath) && isPlayable();
    }

    @Override
    public final void setSource(String dataSourcePath) {
        // A repeated request for the current source keeps the existing player and its position.
        if (load(dataSourcePath)) {
            String message = "already prepare " + dataSourcePath;
            LogUtils.logTag(this);
            return;
        }
        dataPath = dataSourcePath;

        // Releases any old player and resets every state field, including targetState and
        // pendingSeek.
        createPlayer();

        playState = Status.STATE_PREPARING;

        try {
            String message = "setDataSource & prepareAsync "
                    + dataSourcePath;
            LogUtils.logTag(this);
            // When a locally stored copy exists, it is played through its file descriptor instead
            // of the original path.
            File localFile = OfflineStore.getInstance().getCachedFile(
                    dataSourcePath);
            if (localFile.exists()) {
                FileInputStream fileInputStream = new FileInputStream(localFile);
                mediaPlayer.setDataSource(fileInputStream.getFD());
            } else {
                mediaPlayer.setDataSource(dataSourcePath);
            }
            // Returns at once; onPrepared continues from here and replays any start or seek
            // requested meanwhile.
            mediaPlayer.prepareAsync();
        } catch (IOException ioe) {
            LogUtils.logTag(this);
            // ERROR makes isPlayable false, so start and getDuration stop touching this player
            // until a new source is set.
            playState = Status.STATE_ERROR;
        } catch (IllegalStateException e) {
            LogUtils.logTag(this);
            playState = Status.STATE_ERROR;
        }
    }

    @Override
    public final void release() {
        // Only forgets the path; the player itself stays until the next createPlayer or onDestroy.
        dataPath = null;
    }

    @Override
    public final void prepare(String dataSourcePath) throws IOException {
        dataPath = dataSourcePath;

        createPlayer();

        // createPlayer registers no completion listener, so only players set up here get
        // onCompletion; looping is also turned off, overriding createPlayer's default.
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setLooping(false);

        playState = Status.STATE_PREPARING;

        String message = "setDataSource & prepareAsync " + dataSourcePath;
        LogUtils.logTag(this);

        File file = new File(dataSourcePath);
        FileInputStream fis = new FileInputStream(file);
        mediaPlayer.setDataSource(fis.getFD());

        // Blocks the calling thread until the file is ready, and playback starts immediately
        // afterwards; IO failures propagate to the caller.
        mediaPlayer.prepare();
        playState = Status.STATE_PREPARED;
        mediaPlayer.start();
    }

    @Override
    public void onDestroy() {
        LogUtils.logTag(this);
        super.onDestroy();
        // The player is handed to the background release task rather than released inline.
        releasePlayer();
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        String message = "on prepared, toSeek=" + pendingSeek
                + ", duration=" + getDuration();
        LogUtils.logTag(this);
        playState = Status.STATE_PREPARED;

        if (listener != null) {
            // The listener learns the position playback will begin from: the queued seek target,
            // or 0.
            listener.onPrepared(pendingSeek > 0 ? pendingSeek : 0);
        }

        // A queued seek takes priority, and the auto-start then happens in onSeekComplete; a
        // queued 0 fails the test and falls through to the start check.
        if (pendingSeek > 0) {
            seekTo(pendingSeek);
        } else if (targetState == Status.STATE_PLAYING) {
            start();
        }
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {
        // A seek that did not come through seekTo. Within 1000 ms of the end it is treated as the
        // end of playback: with duration 60000 and lastPosition 59500 the gap is 500, so the
        // player pauses and both states become completed. Otherwise the seek is only logged.
        if (seekingTo < 0) {
            if (mediaPlayer.getDuration() - lastPosition > 1000) {
                LogUtils.logTag(this);
            } else {
                LogUtils.logTag(this);
                if (listener != null) {
                    listener.onRelease();
                }
                mediaPlayer.pause();
                playState = Status.STATE_PLAYBACK_COMPLETED;
                targetState = Status.STATE_PLAYBACK_COMPLETED;
                lastPosition = 0;
            }
            return;
        }
        // The seek started by seekTo has finished. A newer request queued while it ran is started
        // next, and only when none is left does the listener get onComplete and playback resume if
        // the client asked for it.
        seekingTo = -1;
        if (pendingSeek >= 0) {
            seekTo(pendingSeek);
        } else {
            LogUtils.logTag(this);
            if (listener != null) {
                listener.onComplete();
            }
            if (targetState == Status.STATE_PLAYING
                    && playState != targetState) {
                start();
            }
        }
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        String message = "on error " + what + ", extra = " + extra;
        LogUtils.logTag(this);
        // Setting both states stops onPrepared and onSeekComplete from starting this player again;
        // returning true marks the error handled, so MediaPlayer does not also call onCompletion.
        playState = Status.STATE_ERROR;
        targetState = Status.STATE_ERROR;
        if (listener != null) {
            listener.onPause();
        }
        return true;
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        bufferPercent = percent;
        // Buffering progress is still stored after completion but is no longer forwarded.
        if (listener != null
                && playState != Status.STATE_PLAYBACK_COMPLETED) {
            listener.onSelect(bufferPercent);
        }
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        // 701 and 702 are MediaPlayer's buffering-start and buffering-end info codes. Every case
        // is only logged, and returning false marks the info as not handled.
        if (what == 701) {
            String message = "buffering start, extra = " + extra;
            LogUtils.logTag(this);
        } else if (what == 702) {
            String message = "buffering end, extra = " + extra;
            LogUtils.logTag(this);
        } else {
            String message = "on info " + what + ", extra = " + extra;
            LogUtils.logTag(this);
        }
        return false;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        if (listener != null) {
            listener.onRelease();
        }
    }

    private void createPlayer() {
        // The previous player, if any, is released before the field is replaced.
        releasePlayer();

        LogUtils.logTag(this);

        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setOnInfoListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnSeekCompleteListener(this);

        // Per-source state starts over, so a seek or start queued for an old source does not carry
        // over to the new one.
        duration = -1;
        bufferPercent = 0;
        seekingTo = -1;
        lastPosition = 0;
        pendingSeek = -1;
        playState = Status.STATE_IDLE;
        targetState = Status.STATE_IDLE;

        // Looping is the default for setSource; prepare turns it off.
        mediaPlayer.setLooping(true);
    }

    private void releasePlayer() {
        if (mediaPlayer != null) {
            ReleasePlayersTask asyncTask = new ReleasePlayersTask(this, (byte) 0);
            if (!VersionUtils2.isApiBelow11()) {
                asyncTask
                        .executeOnExecutor(executor, new MediaPlayer[] { mediaPlayer });
            } else {
                asyncTask.execute(mediaPlayer);
            }
        }
    }

    @Override
    public final void setListener(MediaPlayerCallback listener) {
        this.listener = listener;
    }

    @Override
    public void start() {
        String message = "start " + isPlayable();
        LogUtils.logTag(this);
        // Only a prepared player is started. targetState is recorded either way so that onPrepared
        // or onSeekComplete can start playback later, and the listener is told whether playback
        // actually began.
        if (isPlayable()) {
            mediaPlayer.start();
            playState = Status.STATE_PLAYING;
        }
        targetState = Status.STATE_PLAYING;
        if (listener != null) {
            listener.onBuffering(isPlayable());
        }
    }

    @Override
    public void pause() {
        LogUtils.logTag(this);

        // A player that is not playing is left alone, but targetState PAUSED still cancels a
        // pending auto-start after preparation or a seek.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            playState = Status.STATE_PAUSED;
        }
        targetState = Status.STATE_PAUSED;

        if (listener != null) {
            listener.onStart();
        }
    }

    @Override
    public int getDuration() {
        // The player is asked only while no positive value is cached; before preparation this
        // returns -1.
        if (isPlayable() && duration <= 0) {
            duration = mediaPlayer.getDuration();
        }
        return duration;
    }

    @Override
    public int getCurrentPosition() {
        // While a seek is in flight, its target, which seekTo already copied into lastPosition, is
        // reported instead of reading the player.
        int playPosition = seekingTo;
        if (playPosition < 0 && isPlayable()) {
            try {
                playPosition = mediaPlayer.getCurrentPosition();
            } catch (Exception ex) {
                LogUtils.logErrorWithThrowable(this, "", ex);
            }
            // A reading is accepted only if it moves forward by less than progressIntervalMs,
            // which filters jumps and backward steps; with lastPosition 5000, a reading of 4800
            // keeps 5000.
            if (playPosition > lastPosition
                    && playPosition - lastPosition < progressIntervalMs) {
                lastPosition = playPosition;
            }
        }
        // Clamped to the known duration, e.g. 60200 with duration 60000 returns 60000.
        return duration > 0 && lastPosition > duration ? duration : lastPosition;
    }

    @Override
    public void seekTo(int playTime) {
        // Negative targets are dropped without notifying the listener.
        if (playTime < 0) {
            String message = "seek to " + playTime + ", ignore";
            LogUtils.logTag(this);
            return;
        }

        if (listener != null) {
            listener.onStop();
        }
        // Only one seek is sent to the player at a time, and later requests overwrite pendingSeek.
        // So seekTo(10000) followed by seekTo(20000) and seekTo(30000) during the first seek runs
        // only 30000 next.
        if (isPlayable() && seekingTo < 0) {
            String message = "seek to " + playTime;
            LogUtils.logTag(this);
            seekingTo = playTime;
            lastPosition = playTime;
            pendingSeek = -1;
            mediaPlayer.seekTo(playTime);
        } else {
            String message = "seek later to " + playTime;
            LogUtils.logTag(this);
            pendingSeek = playTime;
        }
    }

    @Override
    public boolean isPlaying() {
        return isPlayable() && mediaPlayer.isPlaying();
    }

    @Override
    public int getBufferPercentage() {
        return bufferPercent;
    }

    @Override
    public boolean canPause() {
        return true;
    }

    @Override
    public boolean canSeekBackward() {
        return false;
    }

    @Override
    public boolean canSeekForward() {
        return false;
    }

    @Override
    public int getAudioSessionId() {
        return 0;
    }

    /**
     * True only for PREPARED, PLAYING, PAUSED or PLAYBACK_COMPLETED with a player present; this
     * guards every direct MediaPlayer query and start.
     */
    private boolean isPlayable() {
        return mediaPlayer != null && playState != Status.STATE_ERROR
                && playState != Status.STATE_IDLE
                && playState != Status.STATE_PREPARING;
    }

    enum Status {
        STATE_ERROR, STATE_IDLE, STATE_PREPARING, STATE_PREPARED, STATE_PLAYING, STATE_PAUSED, STATE_PLAYBACK_COMPLETED
    }

}
