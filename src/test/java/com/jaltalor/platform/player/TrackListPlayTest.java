package com.jaltalor.platform.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.jaltalor.platform.http.LocalPlatform;
import com.jaltalor.platform.http.PlatformStandInServer;
import com.jaltalor.platform.http.bean.xmlyres.TrackPage;
import com.jaltalor.platform.player.audio.core.SimplePlayerListener;
import com.jaltalor.platform.player.audio.core.local.FxPlayerManager;
import com.jaltalor.platform.player.audio.core.local.PlayerServiceBinding;
import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.platform.player.audio.entity.PlayerExtra;
import com.jaltalor.platform.player.audio.entity.PlaylistPage;
import com.jaltalor.platform.utils.ConverterManager;
import com.jaltalor.platform.utils.converter.TrackToPlayableConverter;
import com.jaltalor.platform.viewmodel.album.TrackListNavigator;
import com.jaltalor.platform.viewmodel.album.TrackListViewModel;
import com.jaltalor.rxcore.common.SimpleSubscriptionEnable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.List;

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
        final TrackPage[] page = new TrackPage[1];
        TrackListViewModel viewModel = new TrackListViewModel(new SimpleSubscriptionEnable(), new TrackListNavigator() {
            public void showAdapterView(TrackPage trackPage) { page[0] = trackPage; }
            public void refreshAdapter(TrackPage trackPage) { }
            public void showListNoMoreLoading() { }
            public void showLoadFailedView(String msg) { }
        }).setAlbumId(String.valueOf(album.id));
        viewModel.loadFirstPage();
        for (int i = 0; i < 100 && page[0] == null; i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
        }

        List<Playable> playlist = ConverterManager.parseToList(new TrackToPlayableConverter(null), page[0].getTracks());
        for (Playable playable : playlist) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(playable.getUrl()), new ShadowMediaPlayer.MediaInfo(60_000, 0));
        }
        Application app = ApplicationProvider.getApplicationContext();
        PlayerServiceBinding.bind(app);
        final boolean[] started = new boolean[1];
        FxPlayerManager manager = FxPlayerManager.getInstance(app);
        manager.init();
        manager.addListener(new SimplePlayerListener() {
            @Override
            public boolean onTrackStart() {
                started[0] = true;
                return true;
            }
        });

        manager.setPlaylist(playlist, new PlayerExtra(null, new PlaylistPage(viewModel.getTotalCount(), viewModel.getTotalPage()),
                String.valueOf(album.id), (byte) 1));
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
