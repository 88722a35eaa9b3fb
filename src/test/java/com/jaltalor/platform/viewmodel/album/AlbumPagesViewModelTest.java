package com.jaltalor.platform.viewmodel.album;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.RadioGroup;

import androidx.fragment.app.FragmentActivity;

import com.jaltalor.platform.http.LocalPlatform;
import com.jaltalor.platform.http.PlatformStandInServer;
import com.jaltalor.platform.http.bean.net.album.XyAlbumAudioList;
import com.jaltalor.platform.http.bean.net.listenlist.V2ColumnsGetBatch;
import com.jaltalor.platform.http.bean.net.res.MetadataList;
import com.jaltalor.platform.http.bean.xmlyres.album.Album;
import com.jaltalor.platform.http.bean.xmlyres.track.Track;
import com.jaltalor.platform.ui.fragment.album.AlbumClassifyListMetaFragment;
import com.jaltalor.platform.ui.view.SelectAlbumMetaTypeView;
import com.jaltalor.platform.viewmodel.AlbumClassifyNavigator;
import com.jaltalor.platform.viewmodel.AlbumClassifyViewModel;
import com.jaltalor.platform.viewmodel.listenlist.ListenHeadViewModel;
import com.jaltalor.platform.viewmodel.listenlist.ListenListViewModel;
import com.jaltalor.rxcore.common.SimpleSubscriptionEnable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * J16: the album pages (classify tags and lists, guess-like, relative albums, the supplier's track
 * list, listen lists) show what the platform server holds for the asked category, album or list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AlbumPagesViewModelTest {
    private PlatformStandInServer server;
    private PlatformStandInServer.Album sea;
    private PlatformStandInServer.Album river;
    private PlatformStandInServer.Album gold;

    @Before
    public void startServer() throws Exception {
        server = LocalPlatform.start();
        server.addCategory(3, "Stories");
        server.addCategory(4, "News");
        sea = server.addAlbum("Sea Tales", 3, false, 25);
        sea.tags.add("海");
        river = server.addAlbum("River Songs", 3, false, 2);
        river.tags.add("河");
        gold = server.addAlbum("Gold Coins", 3, true, 1);
        gold.tags.add("海");
        server.addAlbum("Morning News", 4, false, 1);
    }

    @After
    public void stopServer() {
        LocalPlatform.stop(server);
    }

    @Test
    public void classifyTagsFilterTheCategoryAlbums() throws Exception {
        final List<Object> shown = new ArrayList<>();
        new AlbumClassifyViewModel(new SimpleSubscriptionEnable(), new AlbumClassifyNavigator() {
            public void showLoadSuccess(List<MetadataList.SelectItem> mSelectItemList) { shown.add(mSelectItemList); }
            public void showLoadFailedView(String errorMsg) { shown.add("failed " + errorMsg); }
        }).loadTags("3");
        await(shown, 1);
        MetadataList.Attributes sea = ((List<MetadataList.SelectItem>) shown.get(0)).get(0).getAttributes().get(0);
        assertEquals("海", sea.getDisplayName());

        AlbumClassifyListViewModel list = new AlbumClassifyListViewModel(new SimpleSubscriptionEnable(), new AlbumListNavigator() {
            public void showLoadSuccessView() { }
            public void showLoadFailedView(String msg) { shown.add("failed " + msg); }
            public void showAdapterView(List<Album> albums) { shown.add(albums); }
            public void refreshAdapter(List<Album> albums) { }
            public void showListNoMoreLoading() { }
        });
        list.setCategoryId("3");
        list.putAttributes(0, sea);
        list.loadData();
        await(shown, 2);
        List<Album> albums = (List<Album>) shown.get(1);
        assertEquals(2, albums.size());
        assertEquals("Sea Tales", albums.get(0).getAlbumTitle());
        assertEquals("Gold Coins", albums.get(1).getAlbumTitle());

        list.setCategoryId("99");
        list.loadData();
        await(shown, 3);
        assertEquals("failed null", shown.get(2));
    }

    /** The tab's list starts filtered by its first type; picking another type and then the first again filters by the first again. */
    @Test
    public void firstMinorTypePickedBackFiltersByIt() throws Exception {
        final List<Object> shown = new ArrayList<>();
        new AlbumClassifyViewModel(new SimpleSubscriptionEnable(), new AlbumClassifyNavigator() {
            public void showLoadSuccess(List<MetadataList.SelectItem> mSelectItemList) { shown.add(mSelectItemList); }
            public void showLoadFailedView(String errorMsg) { shown.add("failed " + errorMsg); }
        }).loadTags("3");
        await(shown, 1);
        MetadataList.SelectItem item = ((List<MetadataList.SelectItem>) shown.get(0)).get(0);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AlbumClassifyListMetaFragment fragment = AlbumClassifyListMetaFragment.getInstance("3", new ArrayList<>(item.getAttributes()));
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        List<String> titles = nextTitles(fragment, new ArrayList<String>());
        assertEquals(Arrays.asList("Sea Tales", "Gold Coins"), titles);

        RadioGroup types = fragment.selectAlbumTypeView.findViewById(SelectAlbumMetaTypeView.BASE_RADIO_GROUP_ID);
        types.getChildAt(1).performClick();
        titles = nextTitles(fragment, titles);
        assertEquals(Arrays.asList("River Songs"), titles);
        types.getChildAt(0).performClick();
        assertEquals(Arrays.asList("Sea Tales", "Gold Coins"), nextTitles(fragment, titles));
    }

    /** The album titles the list shows once they differ from the given ones (or after 3 s). */
    private static List<String> nextTitles(AlbumClassifyListMetaFragment fragment, List<String> before) throws InterruptedException {
        List<String> titles = before;
        for (int i = 0; i < 100 && titles.equals(before); i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
            titles = new ArrayList<>();
            for (Album album : fragment.albumListAdapter.getData()) titles.add(album.getAlbumTitle());
        }
        return titles;
    }

    @Test
    public void guessLikeAndRelativeAlbums() throws Exception {
        final List<Object> shown = new ArrayList<>();
        AlbumsGuessLikeViewModel guess = new AlbumsGuessLikeViewModel(new SimpleSubscriptionEnable(), new AlbumGuessLikeNavigator() {
            public void showLoadSuccessView(List<Album> albums) { shown.add(albums); }
            public void showLoadFailedView() { shown.add("failed"); }
        });
        guess.setContainsPaid(false);
        guess.setLikeCount(2);
        guess.loadDataByCategory();
        await(shown, 1);
        List<Album> liked = (List<Album>) shown.get(0);
        assertEquals(2, liked.size());
        for (Album album : liked) assertTrue(!album.isPaid());

        TrackRelativeAlbumViewModel byTrack = new TrackRelativeAlbumViewModel(new SimpleSubscriptionEnable(), new TrackRelativeAlbumViewModel.Navigator() {
            public void onSuccess(List<Album> list) { shown.add(list); }
            public void onFailure(String error) { shown.add("failed " + error); }
        });
        byTrack.setTrackId(river.tracks.get(1).id);
        byTrack.loadData();
        await(shown, 2);
        List<Album> relative = (List<Album>) shown.get(1);
        assertEquals(2, relative.size());
        assertEquals("Sea Tales", relative.get(0).getAlbumTitle());
        assertEquals("Gold Coins", relative.get(1).getAlbumTitle());

        AlbumRelativeAlbumViewModel byAlbum = new AlbumRelativeAlbumViewModel(new SimpleSubscriptionEnable(), new AlbumRelativeAlbumViewModel.Navigator() {
            public void onSuccess(List<Album> list) { shown.add(list); }
            public void onFailure(String error) { shown.add("failed"); }
        });
        byAlbum.setAlbumId(gold.id);
        byAlbum.loadData();
        await(shown, 3);
        assertEquals("River Songs", ((List<Album>) shown.get(2)).get(1).getAlbumTitle());
        byAlbum.setAlbumId(5);
        byAlbum.loadData();
        await(shown, 4);
        assertEquals("failed", shown.get(3));
    }

    @Test
    public void supplierTrackListPages() throws Exception {
        final List<Object> shown = new ArrayList<>();
        final boolean[] noMore = new boolean[1];
        XyTrackListViewModel viewModel = new XyTrackListViewModel(new SimpleSubscriptionEnable(), new XyTrackListViewModel.TrackListNavigator() {
            public void showLoadFailedView(String msg) { shown.add("failed " + msg); }
            public void showLoadSuccessView() { }
            public void showAlbumView(XyAlbumAudioList.Album result, int totalCount) { shown.add(result.getName() + " " + totalCount); }
            public void showAdapterView(List<XyAlbumAudioList.Audio> result) { shown.add(result); }
            public void showListNoMoreLoading() { noMore[0] = true; }
            public void refreshAdapter(List<XyAlbumAudioList.Audio> result) { shown.add(result); }
        }).setAlbumId(String.valueOf(sea.id));

        viewModel.loadData();
        await(shown, 2);
        assertEquals("Sea Tales 25", shown.get(0));
        assertEquals(20, ((List<?>) shown.get(1)).size());
        viewModel.loadNextPage();
        await(shown, 3);
        List<XyAlbumAudioList.Audio> second = (List<XyAlbumAudioList.Audio>) shown.get(2);
        assertEquals(5, second.size());
        assertEquals("Sea Tales 21", second.get(0).getName());
        assertTrue(noMore[0]);
    }

    @Test
    public void listenListHeadAndItsTracks() throws Exception {
        PlatformStandInServer.Column column = server.addColumn("Best of the sea");
        column.tracks.addAll(sea.tracks);
        final List<Object> shown = new ArrayList<>();
        ListenHeadViewModel head = new ListenHeadViewModel(new SimpleSubscriptionEnable(), new ListenHeadViewModel.Navigator() {
            public void onListenListSuccess(V2ColumnsGetBatch.Columns model) { shown.add(model); }
            public void onListenListFailure(String message) { shown.add("failed " + message); }
        });
        head.setId(String.valueOf(column.id));
        head.loadData();
        await(shown, 1);
        assertEquals("Best of the sea", ((V2ColumnsGetBatch.Columns) shown.get(0)).getTitle());

        ListenListViewModel list = new ListenListViewModel(new SimpleSubscriptionEnable(), new ListenListViewModel.Navigator<Object>() {
            public void onListenListSuccess(List<Object> models, int currentPage, int totalPage, int totalCount) { shown.add(models); }
            public void onListenListFailure(String message) { shown.add("failed " + message); }
        });
        list.setId(String.valueOf(column.id));
        list.loadFirstPage();
        await(shown, 2);
        assertNotNull(shown.get(1));
        List<?> tracks = (List<?>) shown.get(1);
        assertEquals(20, tracks.size());
        assertEquals("Sea Tales 1", ((Track) tracks.get(0)).getTrackTitle());
        assertTrue(list.loadNextPage());
        await(shown, 3);
        assertEquals(5, ((List<?>) shown.get(2)).size());
    }

    private static void await(List<?> shown, int count) throws InterruptedException {
        for (int i = 0; i < 100 && shown.size() < count; i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
