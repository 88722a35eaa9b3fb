package com.ximalaya.xiaoya;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.google.android.exoplayer2.ExoPlayer;
import com.ximalaya.xiaoya.util.BackgroundTaskRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * J28 playback: the player the voice SDK's native side creates (Player.create -> DefaultPlayer on
 * ExoPlayer) takes a source, plays, pauses and stops; after stop a new source is needed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DefaultPlayerTest {

    @Test
    public void sourcePlaysPausesAndStops() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the licence is refused, but the SDK keeps the context its player needs
        EvtariaSDK.instance.initSdk(app, "p", "s", "pl", "pk", "d", "l", null, 256, null);
        Player player = Player.create(false, 0);
        DefaultPlayer base = (DefaultPlayer) player.mBase;
        ExoPlayer exoPlayer = base.mExoPlayer;
        File wav = new File(app.getCacheDir(), "tone.wav");
        writeWav(wav, 16000);

        // Robolectric's audio track takes the whole tone at once, so the tone loops to stay
        // playing while it is looked at
        exoPlayer.setRepeatMode(com.google.android.exoplayer2.Player.REPEAT_MODE_ONE);
        player.setSource(wav.toURI().toString(), 0);
        assertTrue(player.play());
        await(() -> exoPlayer.getPlaybackState() == ExoPlayer.STATE_READY && exoPlayer.getPlayWhenReady());
        // two seconds of 8 kHz audio
        assertEquals(2, player.getDuration());

        assertTrue(player.pause());
        await(() -> !exoPlayer.getPlayWhenReady());

        assertTrue(player.stop());
        await(() -> exoPlayer.getPlaybackState() == ExoPlayer.STATE_IDLE && !base.hasSrouce);
        assertFalse(player.play());
    }

    @Test
    public void durationAskedBeforeTheSourceIsPreparedIsZero() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        EvtariaSDK.instance.initSdk(app, "p", "s", "pl", "pk", "d", "l", null, 256, null);
        Player player = Player.create(false, 0);
        File wav = new File(app.getCacheDir(), "tone.wav");
        writeWav(wav, 16000);

        // the native side asks right after handing over the source; the file is not read yet,
        // so the length is unknown
        player.setSource(wav.toURI().toString(), 0);
        assertEquals(0, player.getDuration());
    }

    @Test
    public void sourceSetRightAfterStopPlays() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        EvtariaSDK.instance.initSdk(app, "p", "s", "pl", "pk", "d", "l", null, 256, null);
        Player player = Player.create(false, 0);
        File wav = new File(app.getCacheDir(), "tone.wav");
        writeWav(wav, 16000);
        player.setSource(wav.toURI().toString(), 0);

        // the SDK's background thread is still busy when the next item's source follows the stop
        CountDownLatch busy = new CountDownLatch(1);
        BackgroundTaskRunner.runInBackground(() -> {
            try {
                busy.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        });
        assertTrue(player.stop());
        player.setSource(wav.toURI().toString(), 0);
        busy.countDown();
        CountDownLatch done = new CountDownLatch(1);
        BackgroundTaskRunner.runInBackground(done::countDown);
        assertTrue(done.await(5, TimeUnit.SECONDS));

        assertTrue(player.play());
    }

    private static void await(java.util.function.BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(25));
        }
        assertTrue(condition.getAsBoolean());
    }

    /** 16-bit mono PCM at 8 kHz */
    private static void writeWav(File file, int samples) throws Exception {
        ByteBuffer b = ByteBuffer.allocate(44 + samples * 2).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(36 + samples * 2).put("WAVE".getBytes());
        b.put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1).putInt(8000).putInt(16000)
                .putShort((short) 2).putShort((short) 16);
        b.put("data".getBytes()).putInt(samples * 2);
        for (int i = 0; i < samples; i++) {
            b.putShort((short) (Math.sin(i / 4.0) * 8000));
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(b.array());
        }
    }
}
