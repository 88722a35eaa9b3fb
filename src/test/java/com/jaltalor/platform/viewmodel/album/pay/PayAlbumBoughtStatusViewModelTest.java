package com.jaltalor.platform.viewmodel.album.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;


import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.jaltalor.platform.http.PlatformStandInServer;
import com.jaltalor.platform.http.bean.net.res.pay.AlbumsIdTracks;
import com.jaltalor.platform.http.bean.xmlyres.album.Album;

import java.util.List;
import com.jaltalor.platform.http.SignedInPlatform;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * J17: a signed-in user's paid album is reported as not bought (the billing stand-in sells nothing);
 * the paid albums of a tag and their tracks are listed page by page, the bought list stays empty.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PayAlbumBoughtStatusViewModelTest {
    private PlatformStandInServer server;

    @Before
    public void startServer() throws Exception {
        server = SignedInPlatform.start();
    }

    @After
    public void stopServer() {
        SignedInPlatform.stop(server);
    }

    @Test
    public void paidAlbumIsNotBought() throws Exception {
        PlatformStandInServer.Album album = server.addAlbum("Premium Lessons", 4, true, 3);
        final Boolean[] bought = new Boolean[1];
        final Throwable[] failure = new Throwable[1];
        PayAlbumBoughtStatusViewModel.queryAlbumState(String.valueOf(album.id))
                .subscribe(new com.jaltalor.rxcore.Observer<Boolean>() {
                    public void onNext(Boolean value) { bought[0] = value; }
                    public void onError(Throwable e) { failure[0] = e; }
                    public void onCompleted() { }
                });
        for (int i = 0; i < 100 && bought[0] == null && failure[0] == null; i++) Thread.sleep(30);

        assertEquals(null, failure[0]);
        assertFalse(bought[0]);
    }

    @Test
    public void paidAlbumsAndTracksAreListedAndNoneIsBought() throws Exception {
        server.addCategory(4, "有声书");
        PlatformStandInServer.Album album = server.addAlbum("Premium Lessons", 4, true, 25);
        server.addAlbum("Free Lessons", 4, false, 2);
        com.jaltalor.rxcore.common.SimpleSubscriptionEnable subscriptions = new com.jaltalor.rxcore.common.SimpleSubscriptionEnable();
        final Object[] shown = new Object[3];

        PayAlbumCategoryViewModel category = new PayAlbumCategoryViewModel(subscriptions, new PayAlbumCategoryViewModel.AlbumListNavigator() {
            public void showAdapterView(List<Album> data) { shown[0] = data; }
            public void refreshAdapter(List<Album> data) { }
            public void showLoadFailedView(String msg) { shown[0] = msg; }
            public void showLoadSuccessView() { }
            public void showListNoMoreLoading() { }
        });
        category.setTag("有声书");
        category.loadData();

        PayTrackListViewModel tracks = new PayTrackListViewModel(subscriptions, null).setAlbumId(String.valueOf(album.id));
        tracks.setInterNavigator(new PayTrackListViewModel.Navigator() {
            public void onAlbumFailure(Exception e) { shown[1] = e; }
            public void onAlbumSuccess(AlbumsIdTracks.Json data) { shown[1] = data; }
        });
        tracks.loadData(2);

        new HasPayAlbumListViewModel(subscriptions, new HasPayAlbumListNavigator() {
            public void showLoadSuccessView() { }
            public void showLoadFailedView(Exception e) { shown[2] = e; }
            public void showAdapterView(List<Album> albums) { shown[2] = albums; }
        }).loadData();

        for (int i = 0; i < 200 && (shown[0] == null || shown[1] == null || shown[2] == null); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        List<Album> paid = (List<Album>) shown[0];
        assertEquals(1, paid.size());
        assertEquals("Premium Lessons", paid.get(0).getAlbumTitle());
        AlbumsIdTracks.Json page2 = (AlbumsIdTracks.Json) shown[1];
        assertEquals(2, page2.getCurrentPage());
        assertEquals(25, page2.getTotalCount());
        assertEquals(5, page2.getPaidTracks().size());
        assertEquals("Premium Lessons 21", page2.getPaidTracks().get(0).getTrackTitle());
        assertEquals(0, ((List<Album>) shown[2]).size());
    }
}
