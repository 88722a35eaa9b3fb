package com.jaltalor.platform.viewmodel.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import com.jaltalor.platform.R;
import com.jaltalor.platform.common.cache.JumpProxy;
import com.jaltalor.platform.http.PlatformStandInServer;
import com.jaltalor.platform.http.SignedInPlatform;
import com.jaltalor.platform.http.bean.xmlyres.album.Album;
import com.jaltalor.platform.ui.activity.JumpProxyActivity;
import com.jaltalor.rxcore.common.SimpleSubscriptionEnable;
import com.miroria.app.phone.home.business.ximalaya.impl.JaltaLorSDKImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * J18: albums a signed-in user subscribes to show in the subscribed list, newest first, each row with
 * the album's newest track, its announcer and when it was updated.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SubscribeListViewModelTest {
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
    public void subscribedAlbumsAreListed() throws Exception {
        PlatformStandInServer.Album older = server.addAlbum("Garden Hour", 1, false, 2);
        server.addAlbum("Not Mine", 1, false, 2);
        PlatformStandInServer.Album newer = server.addAlbum("Jazz Night", 1, false, 2);
        final int[] done = new int[1];
        AlbumSubscribeViewModel.StateCallback callback = new AlbumSubscribeViewModel.StateCallback() {
            public void onSuccess() { done[0]++; }
            public void onFailure(Exception e) { done[0] += 100; }
        };
        AlbumSubscribeViewModel.addOrDelete(String.valueOf(older.id), new SimpleSubscriptionEnable(), 1, callback);
        await(done, 1);
        AlbumSubscribeViewModel.addOrDelete(String.valueOf(newer.id), new SimpleSubscriptionEnable(), 1, callback);
        await(done, 2);
        assertEquals(2, done[0]);

        final List<Album> shown = new ArrayList<>();
        final boolean[] noMore = new boolean[1];
        SubscribeListViewModel viewModel = new SubscribeListViewModel(new SimpleSubscriptionEnable(), new SubscribeListViewModel.Navigator() {
            public void showAdapterView(List<Album> list) { shown.addAll(list); done[0]++; }
            public void showLoadFailedView(String errorMsg) { done[0] += 100; }
            public void showListNoMoreLoading() { noMore[0] = true; }
            public void refreshAdapter(List<Album> albums) { shown.addAll(albums); done[0]++; }
        });
        viewModel.loadFirstPage();
        await(done, 3);

        assertEquals(2, shown.size());
        assertEquals("Jazz Night", shown.get(0).getAlbumTitle());
        assertEquals("Garden Hour", shown.get(1).getAlbumTitle());
        assertEquals(2, viewModel.getTotalCount());

        viewModel.loadNextPage();
        for (int i = 0; i < 100 && !noMore[0]; i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(noMore[0]);
        assertEquals(2, shown.size());
    }

    @Test
    public void subscribedListShowsEachAlbumsNewestTrack() throws Exception {
        PlatformStandInServer.Album album = server.addAlbum("Jazz Night", 1, false, 2);
        album.announcer = "Mia";
        album.updatedAt = System.currentTimeMillis() - 3 * 3600_000L;
        final int[] done = new int[1];
        AlbumSubscribeViewModel.addOrDelete(String.valueOf(album.id), new SimpleSubscriptionEnable(), 1, new AlbumSubscribeViewModel.StateCallback() {
            public void onSuccess() { done[0]++; }
            public void onFailure(Exception e) { done[0] += 100; }
        });
        await(done, 1);
        JaltaLorSDKImpl.INSTANCE.initJaltaLorPlatform(RuntimeEnvironment.getApplication());

        // the Mine tab's subscriptions entry: page type 3
        JumpProxyActivity page = Robolectric.buildActivity(JumpProxyActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                JumpProxyActivity.class).putExtra("jumpProxy", new JumpProxy(3))).setup().get();
        ViewGroup list = page.findViewById(R.id.recyclerView);
        View row = null;
        for (int i = 0; i < 100 && row == null; i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
            for (int c = 0; c < list.getChildCount(); c++) if (list.getChildAt(c).findViewById(R.id.tv_desc) != null) row = list.getChildAt(c);
        }
        assertEquals("Jazz Night", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("Jazz Night 2", ((TextView) row.findViewById(R.id.tv_desc)).getText().toString());
        assertEquals("Mia", ((TextView) row.findViewById(R.id.tv_author)).getText().toString());
        assertEquals("3小时前", ((TextView) row.findViewById(R.id.tv_update_date)).getText().toString());
    }

    private static void await(int[] done, int count) throws InterruptedException {
        for (int i = 0; i < 100 && done[0] < count; i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
