package com.jaltalor.platform.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.jaltalor.platform.http.LocalPlatform;
import com.jaltalor.platform.http.PlatformStandInServer;
import com.jaltalor.platform.player.audio.core.SimplePlayerListener;
import com.jaltalor.platform.player.audio.core.local.FxPlayerManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** J21: an album's track list from the platform server becomes the playlist, and the tapped track plays. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TrackListPlayTest {
    private PlatformStandInServer server;

    @Before
    public void startServer() throws Exception {
        server = LocalPlatform.start();
    }

    @After
    public void stopServer() {
        FxPlayerManager.release();
        LocalPlatform.stop(server);
    }

    @Test
    public void tappedTrackOfAlbumPlays() throws Exception {
        PlatformStandInServer.Album album = server.addAlbum("Sea Tales", 3, false, 3);
        album.announcer = "Captain Lee";
        FxPlayerManager manager = AlbumPlaylist.load(album);
        final boolean[] started = new boolean[1];
        manager.addListener(new SimplePlayerListener() {
            @Override
            public boolean onTrackStart() {
                started[0] = true;
                return true;
            }
        });

        manager.skipTo(1);
        for (int i = 0; i < 40 && !started[0]; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }

        assertTrue(started[0]);
        assertTrue(manager.isPlaying());
        assertEquals("Sea Tales 2", manager.getCurrentPlayable().getTitle());
        assertEquals("Captain Lee", manager.getCurrentPlayable().getArtist());
        assertEquals(String.valueOf(album.id), manager.getCurrentPlayable().getAlbumId());
    }
}
