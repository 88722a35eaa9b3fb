package com.jaltalor.platform.viewmodel.myfm;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.jaltalor.platform.http.LocalPlatform;
import com.jaltalor.platform.http.PlatformStandInServer;
import com.jaltalor.platform.http.bean.net.myfm.FmChannel;
import com.jaltalor.platform.http.bean.xmlyres.track.Track;
import com.jaltalor.rxcore.common.SimpleSubscriptionEnable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** J18 MyFM: the app's FM channels come from the platform server, and a channel plays its tracks one after another. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MyFmViewModelTest {
    private PlatformStandInServer server;

    @Before
    public void startServer() throws Exception {
        server = LocalPlatform.start();
        MyFmViewModel.fmChannel = null;
    }

    @After
    public void stopServer() {
        LocalPlatform.stop(server);
        MyFmViewModel.fmChannel = null;
    }

    @Test
    public void channelsAndTheirNextTracks() throws Exception {
        server.addCategory(3, "Stories");
        server.addCategory(4, "News");
        PlatformStandInServer.Album sea = server.addAlbum("Sea Tales", 3, false, 3);
        server.addAlbum("Morning News", 4, false, 2);
        final List<Object> shown = new ArrayList<>();
        new MyFmViewModel(new SimpleSubscriptionEnable(), new MyFmViewModel.Navigator() {
            public void onSuccess(List<FmChannel.Channel> datas) { shown.add(datas); }
            public void onFailure(String message) { shown.add("failed " + message); }
        }).loadData();
        await(shown, 1);
        List<FmChannel.Channel> channels = (List<FmChannel.Channel>) shown.get(0);
        assertEquals(2, channels.size());
        assertEquals("Stories", channels.get(0).getChannelName());

        FMChannelViewModel channel = new FMChannelViewModel(new SimpleSubscriptionEnable(), new FMChannelViewModel.Navigator() {
            public void onSuccess(List<Track> datas) { shown.add(datas); }
            public void onFailure(String message) { shown.add("failed"); }
        });
        channel.setChannelId(channels.get(0).getChannelId());
        channel.loadData("", "0");
        await(shown, 2);
        assertEquals("Sea Tales 1", ((List<Track>) shown.get(1)).get(0).getTrackTitle());
        // after the first track the channel goes on with the next
        channel.loadData(String.valueOf(sea.tracks.get(0).id), "30");
        await(shown, 3);
        List<Track> next = (List<Track>) shown.get(2);
        assertEquals(2, next.size());
        assertEquals("Sea Tales 2", next.get(0).getTrackTitle());
        channel.setChannelId("77");
        channel.loadData("", "0");
        await(shown, 4);
        assertEquals("failed", shown.get(3));
    }

    private static void await(List<?> shown, int count) throws InterruptedException {
        for (int i = 0; i < 100 && shown.size() < count; i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
