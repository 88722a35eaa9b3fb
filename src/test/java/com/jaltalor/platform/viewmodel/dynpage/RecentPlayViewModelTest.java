package com.jaltalor.platform.viewmodel.dynpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jaltalor.platform.JaltalorPlatform;
import com.jaltalor.platform.R;
import com.jaltalor.platform.common.cache.JumpProxy;
import com.jaltalor.platform.common.player.StatisticsUploadHelper;
import com.jaltalor.platform.http.PlatformStandInServer;
import com.jaltalor.platform.http.SignedInPlatform;
import com.jaltalor.platform.http.bean.net.user.PlayHistoryDetail;
import com.jaltalor.platform.player.audio.core.local.FxPlayerManager;
import com.jaltalor.platform.player.audio.core.local.PlayerServiceBinding;
import com.jaltalor.platform.sdk.XmlyTrack;
import com.jaltalor.platform.ui.activity.JumpProxyActivity;
import com.jaltalor.platform.ui.activity.MusicPlayerActivity;
import com.jaltalor.rxcore.common.SimpleSubscriptionEnable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

/** J18: a track the user played is uploaded and listed among the recent plays with its end time; deleting it takes it off. */
// a sandbox of its own: the platform's play-history uploader is process-wide, and earlier test classes leave
// it holding their records and session
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, instrumentedPackages = "com.jaltalor.platform.viewmodel.dynpage")
public class RecentPlayViewModelTest {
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
    public void playedTrackIsListedUntilDeleted() throws Exception {
        PlatformStandInServer.Album album = server.addAlbum("Garden Hour", 1, false, 2);
        XmlyTrack track = new XmlyTrack();
        track.setId(String.valueOf(album.tracks.get(1).id));
        track.setAlbumId(String.valueOf(album.id));
        track.setTitle("Garden Hour 2");
        track.setAlbumTitle("Garden Hour");
        track.setDuration(62);
        long begin = System.currentTimeMillis() - 30_000;
        JaltalorPlatform.uploadPlayHistory(track, begin, 30, 30);
        for (int i = 0; i < 100 && server.playRecords("77").isEmpty(); i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
        }

        final List<PlayHistoryDetail.PlayHistories> shown = new ArrayList<>();
        final int[] done = new int[1];
        RecentPlayViewModel viewModel = new RecentPlayViewModel(new SimpleSubscriptionEnable(), new RecentPlayViewModel.RecentPlayNavigator() {
            public void showRecentPlayList(List<PlayHistoryDetail.PlayHistories> list) { shown.clear(); shown.addAll(list); done[0]++; }
            public void showLoadFailedView(String msg) { done[0] += 100; }
        });
        viewModel.loadFirstPage();
        await(done, 1);
        assertEquals(1, shown.size());
        assertEquals("Garden Hour", shown.get(0).getAlbumTitle());
        assertEquals(album.tracks.get(1).id, shown.get(0).getTrackId());
        // the list groups plays by when they ended
        assertEquals(begin + 30_000, shown.get(0).getPlayEndAt());

        viewModel.deletePlayHistory(new ArrayList<>(shown), new StatisticsUploadHelper.UploadCallback() {
            public void onUploadSuccess() { done[0]++; }
            public void onUploadFailure(boolean isNetError, String errorMsg) { done[0] += 100; }
        });
        await(done, 2);
        viewModel.loadFirstPage();
        await(done, 3);
        assertEquals(3, done[0]);
        assertTrue(shown.isEmpty());
    }

    /** A tap on a row of 最近播放 (JumpProxyActivity type 5) resumes its track in the player. */
    @Test
    public void recentRowTapResumesItsTrack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PlayerServiceBinding.bind(app);
        PlatformStandInServer.Album album = server.addAlbum("Pond Hour", 1, false, 2);
        PlatformStandInServer.Track played = album.tracks.get(1);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.baseUrl() + "audio/" + played.id + ".mp3"), new ShadowMediaPlayer.MediaInfo(62_000, 0));
        XmlyTrack track = new XmlyTrack();
        track.setId(String.valueOf(played.id));
        track.setAlbumId(String.valueOf(album.id));
        track.setDuration(62);
        JaltalorPlatform.uploadPlayHistory(track, System.currentTimeMillis() - 20_000, 20, 20);
        for (int i = 0; i < 100 && server.playRecords("77").isEmpty(); i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
        }
        try {
            JumpProxyActivity page = Robolectric.buildActivity(JumpProxyActivity.class,
                    new Intent(app, JumpProxyActivity.class).putExtra("jumpProxy", new JumpProxy(5))).setup().get();
            // 3 s of background answers (nothing counts up none)
            int[] none = new int[1];
            await(none, 1);
            RecyclerView list = page.findViewById(R.id.recyclerView);
            View row = null;
            for (int i = 0; i < list.getChildCount(); i++) {
                TextView title = list.getChildAt(i).findViewById(R.id.tv_title);
                if (title != null && "Pond Hour 2".contentEquals(title.getText())) row = list.getChildAt(i);
            }
            row.performClick();
            await(none, 1);

            assertEquals(MusicPlayerActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
            assertEquals("Pond Hour 2", FxPlayerManager.getInstance(app).getCurrentPlayable().getTitle());
        } finally {
            FxPlayerManager.release();
        }
    }

    private static void await(int[] done, int count) throws InterruptedException {
        for (int i = 0; i < 100 && done[0] < count; i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
