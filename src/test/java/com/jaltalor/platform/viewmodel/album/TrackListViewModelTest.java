package com.jaltalor.platform.viewmodel.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;


import com.jaltalor.platform.http.LocalPlatform;
import com.jaltalor.platform.http.PlatformStandInServer;
import com.jaltalor.platform.http.bean.xmlyres.TrackPage;
import com.jaltalor.rxcore.common.SimpleSubscriptionEnable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** J16: an album's detail and its tracks come from the platform server page by page. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TrackListViewModelTest {
    private PlatformStandInServer server;

    @Before
    public void startServer() throws Exception {
        server = LocalPlatform.start();
    }

    @After
    public void stopServer() {
        LocalPlatform.stop(server);
    }

    static class Screen implements TrackListNavigator {
        final List<TrackPage> pages = new ArrayList<>();
        boolean noMore;
        boolean failed;

        public void showAdapterView(TrackPage page) { pages.clear(); pages.add(page); }
        public void refreshAdapter(TrackPage page) { pages.add(page); }
        public void showListNoMoreLoading() { noMore = true; }
        public void showLoadFailedView(String msg) { failed = true; }

        void await(int count) throws InterruptedException {
            for (int i = 0; i < 100 && pages.size() < count && !failed; i++) {
                Thread.sleep(30);
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
    }

    @Test
    public void albumDetailAndTracksPageIn() throws Exception {
        PlatformStandInServer.Album album = server.addAlbum("Sea Tales", 3, false, 25);
        Screen screen = new Screen();
        TrackListViewModel viewModel = new TrackListViewModel(new SimpleSubscriptionEnable(), screen)
                .setAlbumId(String.valueOf(album.id));

        viewModel.loadFirstPage();
        screen.await(1);
        TrackPage first = screen.pages.get(0);
        assertEquals("Sea Tales", first.getAlbumTitle());
        assertEquals(20, first.getTracks().size());
        assertEquals("Sea Tales 1", first.getTracks().get(0).getTrackTitle());
        assertEquals(25, viewModel.getTotalCount());
        assertFalse(screen.noMore);

        viewModel.loadNextPage();
        screen.await(2);
        assertEquals(5, screen.pages.get(1).getTracks().size());
        assertEquals("Sea Tales 25", screen.pages.get(1).getTracks().get(4).getTrackTitle());
        assertTrue(screen.noMore);
    }

    @Test
    public void unknownAlbumShowsFailure() throws Exception {
        Screen screen = new Screen();
        new TrackListViewModel(new SimpleSubscriptionEnable(), screen).setAlbumId("1").loadFirstPage();
        screen.await(1);
        assertTrue(screen.failed);
    }
}
