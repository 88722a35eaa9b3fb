package com.jaltalor.platform.player.audio.core.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.jaltalor.platform.player.audio.core.SimplePlayerListener;
import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.platform.player.audio.entity.PlayerExtra;
import com.jaltalor.platform.player.audio.entity.PlaylistPage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/** J21: a local file set as the playlist plays through FxPlayerManager and the bound PlayerService. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FxPlayerManagerTest {

    @After
    public void releaseManager() {
        FxPlayerManager.release();
    }

    @Test
    public void playlistOfLocalFilePlaysThroughService() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        File audio = new File(app.getFilesDir(), "track.mp3");
        audio.createNewFile();
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(180_000, 0));

        PlayerServiceBinding.bind(app);

        final boolean[] started = new boolean[1];
        final Playable[] changed = new Playable[1];
        FxPlayerManager manager = FxPlayerManager.getInstance(app);
        manager.init();
        manager.addListener(new SimplePlayerListener() {
            @Override
            public boolean onTrackStart() {
                started[0] = true;
                return true;
            }

            @Override
            public void onTrackChanged(Playable data, boolean isAuto) {
                changed[0] = data;
            }
        });

        Playable playable = new Playable();
        playable.setId("1001");
        playable.setTitle("Morning news");
        playable.setUrl(audio.getAbsolutePath());
        List<Playable> list = new ArrayList<>();
        list.add(playable);
        manager.setPlaylist(list, new PlayerExtra(null, new PlaylistPage(1, 1), "album_1", (byte) 1));
        manager.play();
        for (int i = 0; i < 20 && !started[0]; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }

        assertTrue(started[0]);
        assertTrue(manager.isPlaying());
        assertEquals("Morning news", manager.getCurrentPlayable().getTitle());
        assertEquals("1001", changed[0].getId());
        assertTrue(shadowOf(app).getNextStartedService().getComponent().getClassName().endsWith("PlayerService"));

        manager.pause();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!manager.isPlaying());
    }

    @Test
    public void previousPageAddedAtTheHeadKeepsTheCurrentTrack() {
        Application app = ApplicationProvider.getApplicationContext();
        PlayerServiceBinding.bind(app);
        FxPlayerManager manager = FxPlayerManager.getInstance(app);
        manager.init();
        shadowOf(Looper.getMainLooper()).idle();

        manager.setPlaylist(tracks("Chapter 3", "Chapter 4"), new PlayerExtra(null, new PlaylistPage(4, 2), "album_1", (byte) 1));
        manager.skipTo(1, false);
        manager.addPlaylist(true, tracks("Chapter 1", "Chapter 2"));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Chapter 4", manager.getCurrentPlayable().getTitle());
    }

    private static List<Playable> tracks(String... titles) {
        List<Playable> list = new ArrayList<>();
        for (String title : titles) {
            Playable playable = new Playable();
            playable.setId(title);
            playable.setTitle(title);
            playable.setUrl("/sdcard/" + title + ".mp3");
            list.add(playable);
        }
        return list;
    }
}
