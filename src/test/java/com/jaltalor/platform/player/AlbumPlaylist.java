package com.jaltalor.platform.player;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import androidx.test.core.app.ApplicationProvider;

import com.jaltalor.platform.http.PlatformStandInServer;
import com.jaltalor.platform.http.bean.xmlyres.TrackPage;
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

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.List;

/**
 * An album's first track page, loaded as its album page loads it (TrackListViewModel), handed to
 * the bound player as its playlist, as a tap on a track row does; each track's audio is known to
 * the shadow media player.
 */
public final class AlbumPlaylist {
    private AlbumPlaylist() {
    }

    public static FxPlayerManager load(PlatformStandInServer.Album album) throws InterruptedException {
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
        FxPlayerManager manager = FxPlayerManager.getInstance(app);
        manager.init();
        manager.setPlaylist(playlist, new PlayerExtra(null, new PlaylistPage(viewModel.getTotalCount(), viewModel.getTotalPage()),
                String.valueOf(album.id), (byte) 1));
        return manager;
    }
}
