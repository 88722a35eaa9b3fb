package com.jaltalor.platform.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.jaltalor.platform.R;
import com.jaltalor.platform.common.cache.JumpProxy;
import com.jaltalor.platform.ui.fragment.search.SearchFragment;
import com.jaltalor.platform.http.PlatformStandInServer;
import com.miroria.app.phone.home.business.ximalaya.impl.JaltaLorSDKImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * J15: JumpProxyActivity hosts the page its JumpProxy type names, with the content the platform
 * server holds for it, and closes on a type it lacks.
 */
@RunWith(RobolectricTestRunner.class)
public class JumpProxyActivityTest {

    private PlatformStandInServer server;

    @Before
    public void setUp() throws Exception {
        server = new PlatformStandInServer();
        System.setProperty("jaltalor.platform.api", server.baseUrl());
        // the app's own platform start-up (TaskManager runs it once the privacy terms are accepted)
        JaltaLorSDKImpl.INSTANCE.initJaltaLorPlatform(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("jaltalor.platform.api");
    }

    private JumpProxyActivity start(JumpProxy jumpProxy) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JumpProxyActivity.class);
        intent.putExtra("jumpProxy", jumpProxy);
        return Robolectric.buildActivity(JumpProxyActivity.class, intent).setup().get();
    }

    @Test
    public void searchTypeShowsSearchPageWithHint() {
        JumpProxy jumpProxy = new JumpProxy(13);
        jumpProxy.text1 = "搜索专辑";
        JumpProxyActivity activity = start(jumpProxy);

        Fragment page = activity.getSupportFragmentManager().findFragmentById(R.id.layout_jump_proxy_root);
        assertTrue(page instanceof SearchFragment);
        EditText keyword = page.getView().findViewById(R.id.et_keyword);
        assertEquals("搜索专辑", keyword.getHint().toString());
    }

    @Test
    public void contentPagesShowWhatTheServerHolds() throws Exception {
        server.addCategory(3, "Stories");
        PlatformStandInServer.Album sea = server.addAlbum("Sea Tales", 3, false, 2);
        sea.tags.add("海");
        PlatformStandInServer.Album river = server.addAlbum("River Songs", 3, false, 2);
        PlatformStandInServer.SubjectCategory topics = server.addSubjectCategory("topics", "Topics", 5);
        PlatformStandInServer.Subject water = server.addSubject(topics, "Water", 1);
        water.albums.add(river);
        server.addSubject(topics, "Voices", 0).audios.addAll(sea.tracks);
        PlatformStandInServer.Column albums = server.addColumn("Best albums");
        albums.albums.add(river);
        PlatformStandInServer.Column tracks = server.addColumn("Best of the sea");
        tracks.tracks.addAll(sea.tracks);
        server.addChannel("c1", "Home").addCard("Cards", "w_3_n", sea);

        assertTrue(texts(open(2, "3", 0)).contains("海"));
        assertTrue(texts(open(6, water.id, 0)).contains("River Songs"));
        assertTrue(texts(open(10, topics.id, 0)).contains("Voices"));
        assertTrue(texts(open(12, null, 5)).contains("Water"));
        assertTrue(texts(open(20, String.valueOf(albums.id), 0)).contains("River Songs"));
        assertTrue(texts(open(21, String.valueOf(tracks.id), 0)).contains("Sea Tales 2"));
        assertTrue(texts(open(22, String.valueOf(sea.id), 0)).contains("Sea Tales 1"));
        // the channel page stays behind the app-key check
        assertTrue(texts(open(24, "c1", 0)).contains("invalid appKey"));
    }

    private JumpProxyActivity open(int type, String value, int num1) throws InterruptedException {
        JumpProxy jumpProxy = new JumpProxy(type);
        jumpProxy.value = value;
        jumpProxy.num1 = num1;
        JumpProxyActivity activity = start(jumpProxy);
        for (int i = 0; i < 100; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    private static String texts(JumpProxyActivity activity) {
        StringBuilder shown = new StringBuilder();
        texts(activity.getWindow().getDecorView(), shown);
        return shown.toString();
    }

    private static void texts(View view, StringBuilder shown) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) shown.append('[').append(((TextView) view).getText()).append(']');
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), shown);
        }
    }

    @Test
    public void typeWithoutPageFinishes() {
        JumpProxyActivity activity = start(new JumpProxy(14));
        assertTrue(activity.isFinishing());
    }
}
