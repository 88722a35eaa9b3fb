package com.jaltalor.platform.viewmodel.dynpage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.jaltalor.platform.http.LocalPlatform;
import com.jaltalor.platform.http.PlatformStandInServer;
import com.jaltalor.platform.http.bean.dynamicpage.AllSubjectCategory;
import com.jaltalor.platform.http.bean.net.dynpage.GetSubject;
import com.jaltalor.platform.http.bean.net.dynpage.GetSubjectCategory;
import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.rxcore.common.SimpleSubscriptionEnable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * J16 subjects: the subject pages (all categories, one category, one subject with its tag filter,
 * the recommendations by tag) and a single audio come from the platform server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SubjectViewModelTest {
    private PlatformStandInServer server;
    private PlatformStandInServer.Album sea;
    private PlatformStandInServer.SubjectCategory category;
    private PlatformStandInServer.Subject water;

    @Before
    public void startServer() throws Exception {
        server = LocalPlatform.start();
        server.addCategory(3, "Stories");
        sea = server.addAlbum("Sea Tales", 3, false, 2);
        sea.tags.add("海");
        PlatformStandInServer.Album river = server.addAlbum("River Songs", 3, false, 2);
        river.tags.add("河");
        category = server.addSubjectCategory("topics", "Topics", 16);
        server.addSubjectCategory("other", "Other", 5);
        water = server.addSubject(category, "Water", 1);
        water.albums.add(sea);
        water.albums.add(river);
        water.tagGroups.add("Kind|海,河");
        water.tags.add("3-6岁");
        server.addSubject(category, "Voices", 0).audios.addAll(sea.tracks);
    }

    @After
    public void stopServer() {
        LocalPlatform.stop(server);
    }

    @Test
    public void subjectCategoriesAndSubjects() throws Exception {
        final List<Object> shown = new ArrayList<>();
        AllSubjectCategoryViewModel all = new AllSubjectCategoryViewModel(new SimpleSubscriptionEnable(), new AllSubjectCategoryNavigator() {
            public void showSuccessView(List<AllSubjectCategory.Categorys> categorys) { shown.add(categorys); }
            public void showLoadFailedView(String msg) { shown.add("failed " + msg); }
        });
        all.setIndustryId(16);
        all.loadData();
        await(shown, 1);
        List<AllSubjectCategory.Categorys> categories = (List<AllSubjectCategory.Categorys>) shown.get(0);
        assertEquals(1, categories.size());
        assertEquals("Water", categories.get(0).getApiSubjects().get(0).getName());

        SubjectCategoryViewModel one = new SubjectCategoryViewModel(new SimpleSubscriptionEnable(), new SubjectCategoryNavigator() {
            public void showLoadSuccessView() { }
            public void showLoadFailedView(String msg) { shown.add("failed " + msg); }
            public void showAdapterView(List<GetSubjectCategory.Album> list) { shown.add(list); }
            public void refreshAdapter(List<GetSubjectCategory.Album> list) { shown.add(list); }
            public void showListNoMoreLoading() { }
        });
        one.setCategoryId("topics");
        one.loadData();
        await(shown, 2);
        assertEquals("Voices", ((List<GetSubjectCategory.Album>) shown.get(1)).get(1).getName());
        one.setCategoryId("nothing");
        one.loadData();
        await(shown, 3);
        assertEquals("failed no such subject category", shown.get(2));

        // a tag chosen on the subject page keeps the albums filed under it
        SubjectViewModel subject = new SubjectViewModel(new SimpleSubscriptionEnable(), new SubjectNavigator<GetSubject.Albums>() {
            public boolean showAlbum(GetSubject.Entity subjectEntity) { shown.add(subjectEntity.getTags().get(0).getName()); return false; }
            public void showSubjectList(List<GetSubject.Albums> list) { shown.add(list); }
            public void showLoadFailedView(String msg) { shown.add("failed " + msg); }
        });
        subject.setCategoryId(water.id);
        subject.putAttributes(0, "河");
        subject.loadData();
        await(shown, 5);
        assertEquals("Kind|海,河", shown.get(3));
        List<GetSubject.Albums> albums = (List<GetSubject.Albums>) shown.get(4);
        assertEquals(1, albums.size());
        assertEquals("River Songs", albums.get(0).getName());

        RecommendBaseViewModel recommend = new RecommendBaseViewModel(new SimpleSubscriptionEnable(), new RecommendBaseViewModel.RecommendNavigator() {
            public void parseCommendList(List<GetSubject.Entity> dataList) { shown.add(dataList); }
            public void showRecommendErrorView() { shown.add("failed"); }
        });
        recommend.loadRecommendData();
        await(shown, 6);
        List<GetSubject.Entity> recommended = (List<GetSubject.Entity>) shown.get(5);
        assertEquals(1, recommended.size());
        assertEquals("Water", recommended.get(0).getName());
    }

    @Test
    public void audioOfALinkIsPlayed() throws Exception {
        final List<Object> shown = new ArrayList<>();
        DyncMusicViewModel viewModel = new DyncMusicViewModel(new SimpleSubscriptionEnable(), new DyncMusicNavigator() {
            public void startPlay(List<Playable> playables) { shown.add(playables); }
            public void showLoadFailedView() { shown.add("failed"); }
        });
        viewModel.loadData(String.valueOf(sea.tracks.get(1).id));
        await(shown, 1);
        Playable playable = ((List<Playable>) shown.get(0)).get(0);
        assertEquals("Sea Tales 2", playable.getTitle());
        assertEquals(server.baseUrl() + "audio/" + sea.tracks.get(1).id + ".mp3", playable.getUrl());
        viewModel.loadData("4");
        await(shown, 2);
        assertEquals("failed", shown.get(1));
    }

    private static void await(List<?> shown, int count) throws InterruptedException {
        for (int i = 0; i < 100 && shown.size() < count; i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
