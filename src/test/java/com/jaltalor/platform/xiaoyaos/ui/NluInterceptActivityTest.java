package com.jaltalor.platform.xiaoyaos.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.jaltalor.platform.http.PlatformStandInServer;
import com.jaltalor.platform.player.audio.core.local.FxPlayerManager;
import com.jaltalor.platform.player.audio.core.local.PlayerServiceBinding;
import com.jaltalor.platform.player.audio.entity.PlaybackMode;
import com.jaltalor.platform.ui.activity.MusicPlayerActivity;
import com.miroria.app.phone.home.business.ximalaya.XimalayaConstant;
import com.miroria.app.phone.home.business.ximalaya.impl.JaltaLorSDKImpl;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.net.URLEncoder;

/**
 * J23 voice commands: NluInterceptActivity takes a spoken line; local commands go straight to the
 * player, the rest are understood by the NLU service (platform stand-in) and NluDispatcher runs the
 * action: the album asked for plays, the play mode is set, and an unknown line or a failed request
 * ends the page with the message it showed.
 */
@RunWith(RobolectricTestRunner.class)
// NluDispatcher.Holder keeps one dispatcher (and the NLU address it read) per process
@Config(instrumentedPackages = "com.jaltalor.platform.xiaoyaos")
public class NluInterceptActivityTest {

    private static PlatformStandInServer server;
    private static PlatformStandInServer.Album album;

    @Before
    public void setUp() throws Exception {
        if (server == null) {
            server = new PlatformStandInServer();
            System.setProperty("jaltalor.platform.api", server.baseUrl());
            System.setProperty("jaltalor.nlu.url", server.baseUrl() + "skill-api");
            album = server.addAlbum("小王子", 3, false, 3);
        }
        server.setNluApp(XimalayaConstant.appKey, XimalayaConstant.appSecret);
        for (PlatformStandInServer.Track track : album.tracks) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.baseUrl() + "audio/" + track.id + ".mp3"),
                    new ShadowMediaPlayer.MediaInfo(60_000, 0));
        }
        Application app = RuntimeEnvironment.getApplication();
        // the app's own platform start-up (TaskManager runs it once the privacy terms are accepted)
        JaltaLorSDKImpl.INSTANCE.initJaltaLorPlatform(app);
        PlayerServiceBinding.bind(app);
        FxPlayerManager.getInstance(app).init();
    }

    private static NluInterceptActivity say(String keyword) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NluInterceptActivity.class);
        intent.setData(Uri.parse("jaltalor://nlu/recognize?keyword=" + URLEncoder.encode(keyword, "UTF-8")));
        NluInterceptActivity page = Robolectric.buildActivity(NluInterceptActivity.class, intent).setup().get();
        for (int i = 0; i < 200 && !page.isFinishing(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return page;
    }

    private static void waitForTitle(String title) throws Exception {
        for (int i = 0; i < 100 && (FxPlayerManager.get().getCurrentPlayable() == null
                || !title.equals(FxPlayerManager.get().getCurrentPlayable().getTitle())); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(title, FxPlayerManager.get().getCurrentPlayable().getTitle());
    }

    @Test
    public void askedAlbumPlaysAndCommandsActOnThePlayer() throws Exception {
        NluInterceptActivity page = say("我想听小王子");
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertEquals(MusicPlayerActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        waitForTitle("小王子 1");

        assertEquals(Activity.RESULT_OK, shadowOf(say("下一首")).getResultCode());
        waitForTitle("小王子 2");

        assertEquals(Activity.RESULT_OK, shadowOf(say("随机播放")).getResultCode());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PlaybackMode.SHUFFLE, FxPlayerManager.get().getPlaybackMode());
    }

    @Test
    public void unknownLineAndRefusedRequestEndWithTheirMessage() throws Exception {
        NluInterceptActivity page = say("今天星期几");
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertEquals("不太理解，换个说法吧~", shadowOf(page).getResultIntent().getStringExtra("message"));

        page = say("我想听不存在的书");
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertEquals("没有找到不存在的书", shadowOf(page).getResultIntent().getStringExtra("message"));

        server.setNluApp(XimalayaConstant.appKey, "another secret");
        page = say("下一首吧");
        assertEquals(Activity.RESULT_CANCELED, shadowOf(page).getResultCode());
        assertEquals("啊哦，连接出错了~", shadowOf(page).getResultIntent().getStringExtra("message"));
    }
}
