/*
 * Tests MediaPlayService on Robolectric's ShadowMediaPlayer, where each source is registered with
 * a duration and a preparation delay or made to fail. The first test binds to the service and
 * checks that the binder returns it. It sets a source and starts, and it is not yet playing. After
 * the clock passes the delay it is playing, has the duration and counts the source as cached, and
 * pause stops it. The second test makes a first load fail, registers the media again and sets the
 * same source, then expects playback.
 */
package com.vallenix.android.gaozhong.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import unnamed.MediaPlayBinder;

@RunWith(RobolectricTestRunner.class)
public class MediaPlayServiceTest {

    @Test
    public void boundServicePlaysTheAudioOnceItIsPrepared() {
        String audio = "http://media.example/listening/1.mp3";
        // MediaInfo takes a duration of 60000 ms and a preparation delay of 10 ms, so the player
        // becomes prepared only after the clock moves 10 ms.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio), new ShadowMediaPlayer.MediaInfo(60000, 10));
        MediaPlayService service = Robolectric.buildService(MediaPlayService.class).create().get();
        MediaPlayBinder binder = (MediaPlayBinder) service.onBind(
                new Intent(RuntimeEnvironment.getApplication(), MediaPlayService.class));
        assertSame(service, binder.getService());

        service.setSource(audio);
        service.start();
        // Right after start the player is still preparing, so it is neither playing nor counted as
        // cached.
        assertFalse(service.isPlaying());
        assertFalse(service.isCached(audio));

        // Moving the clock 50 ms passes the 10 ms delay, so the prepared callback runs and
        // playback begins.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        assertTrue(service.isPlaying());
        assertEquals(60000, service.getDuration());
        assertTrue(service.isCached(audio));

        service.pause();
        assertFalse(service.isPlaying());
    }

    @Test
    public void audioThatFailedToLoadPlaysWhenItIsSetAgain() {
        String audio = "http://media.example/listening/2.mp3";
        // Makes setting this data source throw the IOException, so the first setSource fails to
        // load.
        ShadowMediaPlayer.addException(DataSource.toDataSource(audio), new java.io.IOException("unreachable"));
        MediaPlayService service = Robolectric.buildService(MediaPlayService.class).create().get();
        service.setSource(audio);

        // resetStaticState drops the registered exception and every registered media info, so the
        // media must be added again before the second setSource.
        ShadowMediaPlayer.resetStaticState();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio), new ShadowMediaPlayer.MediaInfo(60000, 10));
        service.setSource(audio);
        service.start();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        assertTrue(service.isPlaying());
    }
}
