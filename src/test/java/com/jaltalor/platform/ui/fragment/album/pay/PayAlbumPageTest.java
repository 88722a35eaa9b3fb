package com.jaltalor.platform.ui.fragment.album.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.jaltalor.platform.R;
import com.jaltalor.platform.common.cache.JumpProxy;
import com.jaltalor.platform.http.LocalPlatform;
import com.jaltalor.platform.http.PlatformStandInServer;
import com.jaltalor.platform.player.audio.core.local.FxPlayerManager;
import com.jaltalor.platform.player.audio.core.local.PlayerServiceBinding;
import com.jaltalor.platform.ui.activity.JumpProxyActivity;
import com.jaltalor.platform.ui.activity.MusicPlayerActivity;
import com.miroria.app.phone.home.business.ximalaya.impl.JaltaLorSDKImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * J17 paid album page (JumpProxyActivity type 18): the header names the announcer, the buy entry
 * shows the album's price, and the album's try-listen track, tapped in its track list, plays in
 * the player; an album sold per track lists the tracks not bought as track rows.
 */
@RunWith(RobolectricTestRunner.class)
public class PayAlbumPageTest {

    @Test
    public void pageShowsAnnouncerAndPriceAndPlaysTheTryListenTrack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PlatformStandInServer server = LocalPlatform.start();
        try {
            // the app's own platform start-up (TaskManager runs it once the privacy terms are accepted)
            JaltaLorSDKImpl.INSTANCE.initJaltaLorPlatform(app);
            PlayerServiceBinding.bind(app);
            PlatformStandInServer.Album album = server.addAlbum("River Tales", 3, true, 3);
            album.announcer = "Lee";
            album.price = 9.9f;
            album.tryListen = 1;
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.baseUrl() + "audio/" + album.tracks.get(0).id + ".mp3"),
                    new ShadowMediaPlayer.MediaInfo(60_000, 0));
            JumpProxyActivity page = open(app, album);

            assertEquals("主播：Lee", ((TextView) page.findViewById(R.id.tv_announcer)).getText().toString());
            assertEquals("购买专辑 | 9.9元", ((TextView) page.findViewById(R.id.btn_buy)).getText().toString());
            ((TabLayout) page.findViewById(R.id.tab_layout)).getTabAt(1).select();
            idle(10);
            row(page.findViewById(R.id.recycler_view_list), "River Tales 1").performClick();
            idle(50);

            assertEquals(MusicPlayerActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
            assertEquals("River Tales 1", FxPlayerManager.getInstance(app).getCurrentPlayable().getTitle());
            assertTrue(FxPlayerManager.getInstance(app).isPlaying());
        } finally {
            FxPlayerManager.release();
            LocalPlatform.stop(server);
        }
    }

    /** J17: an album sold per track (price type 1) lists the tracks not bought as track rows of their own. */
    @Test
    public void tracksSoldEachShowAsTrackRows() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PlatformStandInServer server = LocalPlatform.start();
        try {
            JaltaLorSDKImpl.INSTANCE.initJaltaLorPlatform(app);
            PlayerServiceBinding.bind(app);
            PlatformStandInServer.Album album = server.addAlbum("Lake Tales", 3, true, 2);
            album.priceType = 1;
            album.price = 0.5f;
            album.tryListen = 1;
            JumpProxyActivity page = open(app, album);
            ((TabLayout) page.findViewById(R.id.tab_layout)).getTabAt(1).select();
            idle(10);

            View notBought = row(page.findViewById(R.id.recycler_view_list), "Lake Tales 2");
            assertEquals("2", ((TextView) notBought.findViewById(R.id.tv_state_number)).getText().toString());
        } finally {
            FxPlayerManager.release();
            LocalPlatform.stop(server);
        }
    }

    /** The paid album page (type 18) as a tap on a paid album opens it, once its album has loaded. */
    private static JumpProxyActivity open(Application app, PlatformStandInServer.Album album) throws InterruptedException {
        JumpProxy jumpProxy = new JumpProxy(18);
        jumpProxy.value = String.valueOf(album.id);
        JumpProxyActivity page = Robolectric.buildActivity(JumpProxyActivity.class,
                new Intent(app, JumpProxyActivity.class).putExtra("jumpProxy", jumpProxy)).setup().get();
        idle(100);
        return page;
    }

    private static void idle(int times) throws InterruptedException {
        for (int i = 0; i < times; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The list's row showing this title. */
    private static View row(ViewGroup list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView shown = list.getChildAt(i).findViewById(R.id.tv_title);
            if (shown != null && title.contentEquals(shown.getText())) return list.getChildAt(i);
        }
        throw new AssertionError("no row " + title);
    }
}
