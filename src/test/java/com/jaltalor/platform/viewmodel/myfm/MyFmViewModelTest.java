package com.jaltalor.platform.viewmodel.myfm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.jaltalor.platform.Constants;
import com.jaltalor.platform.R;
import com.jaltalor.platform.component.MyFMComponent;
import com.jaltalor.platform.component.myfm.fragment.TopNewsFragment;
import com.jaltalor.platform.http.LocalPlatform;
import com.jaltalor.platform.http.PlatformStandInServer;
import com.jaltalor.platform.http.bean.net.myfm.FmChannel;
import com.jaltalor.platform.http.bean.xmlyres.track.Track;
import com.jaltalor.platform.player.audio.core.local.FxPlayerManager;
import com.jaltalor.platform.player.audio.core.local.PlayerServiceBinding;
import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.platform.utils.AppInstance;
import com.jaltalor.platform.ui.activity.JumpProxyActivity;
import com.jaltalor.platform.utils.ConverterManager;
import com.jaltalor.platform.utils.Properties;
import com.jaltalor.platform.utils.TemporaryProperty;
import com.jaltalor.platform.utils.converter.TrackToPlayableConverter;
import com.jaltalor.platform.viewmodel.dynpage.view.BaseMyFMView;
import com.jaltalor.rxcore.common.SimpleSubscriptionEnable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.List;

/**
 * J18 MyFM: the app's FM channels come from the platform server, and a channel plays its tracks one after another;
 * the MyFM entry opens the FM page, whose 听头条 tab lists the headlines album and plays a tapped headline
 * and whose channel tabs show the channel's track; the children category's entry is a button too.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MyFmViewModelTest {
    private PlatformStandInServer server;

    @Before
    public void startServer() throws Exception {
        server = LocalPlatform.start();
        Properties.getInstance(AppInstance.sApplication).setProperties("app-key-1", "app-secret-1", "sn-1");
        MyFmViewModel.fmChannel = null;
        // the app's category is process-wide: the next class reads it afresh from its own settings
        TemporaryProperty.Instance = null;
    }

    @After
    public void stopServer() {
        FxPlayerManager.release();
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

    @Test
    public void entryOpensHeadlinesThatPlay() throws Exception {
        server.addCategory(4, "资讯");
        server.addAlbum(Long.parseLong(Constants.TOP_NEWS_ALBUM_ID), "今日头条", 4, false, 3);
        Application app = (Application) AppInstance.sApplication;
        PlayerServiceBinding.bind(app);
        // the channel page that holds the entry starts the player (MusicChannelFragmentCompat)
        FxPlayerManager.getInstance(app);
        Activity channelPage = Robolectric.buildActivity(Activity.class).setup().get();
        BaseMyFMView entry = MyFMComponent.Instance.INSTANCE.getMyFMView(channelPage);
        entry.renderItem(channelPage);
        channelPage.setContentView(entry);

        TextView fm = entry.findViewById(R.id.tv_fm);
        assertEquals("私人FM", fm.getText().toString());
        fm.performClick();
        JumpProxyActivity page = Robolectric.buildActivity(JumpProxyActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        TopNewsFragment headlines = null;
        for (int i = 0; i < 100 && (headlines == null || headlines.trackListAdapter.getItemCount() < 3); i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
            List<Fragment> tabs = page.getSupportFragmentManager().findFragmentById(R.id.layout_jump_proxy_root).getChildFragmentManager().getFragments();
            if (!tabs.isEmpty()) headlines = (TopNewsFragment) tabs.get(0);
        }
        for (Playable playable : ConverterManager.parseToList(new TrackToPlayableConverter(null), headlines.trackListAdapter.getData())) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(playable.getUrl()), new ShadowMediaPlayer.MediaInfo(60_000, 0));
        }
        RecyclerView list = headlines.getView().findViewById(R.id.recyclerView);
        assertEquals("今日头条 2", ((TextView) list.getChildAt(1).findViewById(R.id.tv_title)).getText().toString());
        // when the headline came: the album was just added
        assertEquals("刚刚", ((TextView) list.getChildAt(1).findViewById(R.id.tv_state_number)).getText().toString());
        list.getChildAt(1).performClick();
        for (int i = 0; i < 40 && !FxPlayerManager.get().isPlaying(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertTrue(FxPlayerManager.get().isPlaying());
        assertEquals("今日头条 2", FxPlayerManager.get().getCurrentPlayable().getTitle());

        // the 资讯 channel's tab shows its track's title above its play buttons
        ((TabLayout) page.findViewById(R.id.tabLayout)).getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        View screen = page.getWindow().getDecorView();
        screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 1080, 1920);
        View channelTab = page.getSupportFragmentManager().findFragmentById(R.id.layout_jump_proxy_root).getChildFragmentManager().getFragments().get(1).getView();
        assertTrue(channelTab.findViewById(R.id.tv_title).getHeight() > 0);
        // in the children category the entry is a button reading 儿童FM
        TemporaryProperty.getInstance(app).setProperty(false, 16, 0, "", 0, "", 0, 0, "", "");
        assertEquals("儿童FM", ((TextView) MyFMComponent.Instance.INSTANCE.getMyFMView(channelPage).findViewById(R.id.btn_fm_child)).getText().toString());
    }

    private static void await(List<?> shown, int count) throws InterruptedException {
        for (int i = 0; i < 100 && shown.size() < count; i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
