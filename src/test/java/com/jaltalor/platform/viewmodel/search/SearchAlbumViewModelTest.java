package com.jaltalor.platform.viewmodel.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;


import com.jaltalor.platform.http.LocalPlatform;
import com.jaltalor.platform.http.PlatformStandInServer;
import com.jaltalor.platform.http.bean.xmlyres.album.Album;
import com.jaltalor.platform.utils.AppInstance;
import com.jaltalor.rxcore.common.SimpleSubscriptionEnable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** J19: album search results come from the platform server page by page; the hot words are the most searched. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SearchAlbumViewModelTest {
    private PlatformStandInServer server;

    @Before
    public void startServer() throws Exception {
        server = LocalPlatform.start();
    }

    @After
    public void stopServer() {
        LocalPlatform.stop(server);
    }

    @Test
    public void resultsPageUntilTheLast() throws Exception {
        for (int i = 1; i <= 23; i++) server.addAlbum("Bedtime Story " + i, 2, false, 1);
        server.addAlbum("Morning News", 2, false, 1);
        final List<Album> shown = new ArrayList<>();
        final boolean[] noMore = new boolean[1];
        final int[] calls = new int[1];
        SearchAlbumViewModel viewModel = new SearchAlbumViewModel(new SimpleSubscriptionEnable(), new SearchAlbumNavigator() {
            public void showLoadSuccessView() { }
            public void showLoadFailedView(String msg) { calls[0]++; }
            public void showAdapterView(List<Album> list) { shown.clear(); shown.addAll(list); calls[0]++; }
            public void refreshAdapter(List<Album> list) { shown.addAll(list); calls[0]++; }
            public void showListNoMoreLoading() { noMore[0] = true; }
        });

        viewModel.setSearchKey("Story").loadData();
        await(calls, 1);
        assertEquals(20, shown.size());
        assertEquals("Bedtime Story 1", shown.get(0).getAlbumTitle());
        assertEquals(23, viewModel.getTotalCount());
        assertFalse(noMore[0]);

        viewModel.loadNextPage();
        await(calls, 2);
        assertEquals(23, shown.size());
        assertEquals("Bedtime Story 23", shown.get(22).getAlbumTitle());
        assertTrue(noMore[0]);
    }

    @Test
    public void hotWordsAreTheMostSearched() throws Exception {
        server.addAlbum("Sea Tales", 2, false, 1);
        final int[] calls = new int[1];
        SearchAlbumNavigator navigator = new SearchAlbumNavigator() {
            public void showLoadSuccessView() { }
            public void showLoadFailedView(String msg) { calls[0]++; }
            public void showAdapterView(List<Album> list) { calls[0]++; }
            public void refreshAdapter(List<Album> list) { }
            public void showListNoMoreLoading() { }
        };
        String[] searched = {"Sea", "Tales", "Sea"};
        for (String word : searched) {
            new SearchAlbumViewModel(new SimpleSubscriptionEnable(), navigator).setSearchKey(word).loadData();
            await(calls, calls[0] + 1);
        }
        // the integrator's app, as JaltalorPlatform's setup stores it
        com.jaltalor.platform.utils.Properties.getInstance(AppInstance.sApplication).setProperties("app-key-1", "app-secret-1", "sn-1");
        final String[][] words = new String[1][];
        new HotSearchWordViewModel(new SimpleSubscriptionEnable(), new HotSearchWordViewModel.Navigator() {
            public void onSuccess(String[] result) { words[0] = result; calls[0]++; }
            public void onFailure(String tip) { calls[0]++; }
        }).loadData();
        await(calls, 4);
        assertEquals("[Sea, Tales]", java.util.Arrays.toString(words[0]));
    }

    @Test
    public void noMatchPageRecommendsTheRankedAlbums() throws Exception {
        List<PlatformStandInServer.Album> ranked = new ArrayList<>();
        for (int i = 1; i <= 12; i++) ranked.add(server.addAlbum("Top " + i, 2, false, 1));
        java.util.Collections.reverse(ranked);
        server.addRankList(163, ranked.toArray(new PlatformStandInServer.Album[0]));
        final List<Album> shown = new ArrayList<>();
        final boolean[] noMore = new boolean[1];
        final int[] calls = new int[1];
        SearchRecommendAlbumViewModel viewModel = new SearchRecommendAlbumViewModel(new SimpleSubscriptionEnable(), new SearchBaseNavigator<List<Album>>() {
            public void showLoadSuccessView() { }
            public void showLoadFailedView(String msg) { calls[0]++; }
            public void showAdapterView(List<Album> list) { shown.clear(); shown.addAll(list); calls[0]++; }
            public void refreshAdapter(List<Album> list) { shown.addAll(list); calls[0]++; }
            public void showListNoMoreLoading() { noMore[0] = true; }
        });

        viewModel.loadData();
        await(calls, 1);
        assertEquals(10, shown.size());
        assertEquals("Top 12", shown.get(0).getAlbumTitle());
        assertFalse(noMore[0]);
        viewModel.loadNextPage();
        await(calls, 2);
        assertEquals(12, shown.size());
        assertEquals("Top 1", shown.get(11).getAlbumTitle());
        assertTrue(noMore[0]);
    }

    private static void await(int[] calls, int count) throws InterruptedException {
        for (int i = 0; i < 100 && calls[0] < count; i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
