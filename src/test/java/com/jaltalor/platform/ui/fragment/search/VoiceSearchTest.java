package com.jaltalor.platform.ui.fragment.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.speech.SpeechRecognizer;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.jaltalor.platform.JaltalorPlatform;
import com.jaltalor.platform.R;
import com.jaltalor.platform.http.LocalPlatform;
import com.jaltalor.platform.http.PlatformStandInServer;
import com.jaltalor.platform.http.bean.dynamicpage.Channel;
import com.jaltalor.platform.player.audio.core.local.FxPlayerManager;
import com.jaltalor.platform.player.audio.core.local.PlayerServiceBinding;
import com.jaltalor.platform.sdk.push.PushHandler;
import com.jaltalor.platform.ui.activity.JumpProxyActivity;
import com.jaltalor.platform.ui.fragment.album.AlbumDetailFragment;
import com.jaltalor.platform.viewmodel.dynpage.ChannelViewModel;
import com.jaltalor.platform.viewmodel.search.SearchViewModel;
import com.jaltalor.rxcore.common.SimpleSubscriptionEnable;
import com.miroria.app.phone.home.business.ximalaya.impl.JaltaLorSDKImpl;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSpeechRecognizer;

import java.util.ArrayList;
import java.util.Collections;

/**
 * J19 search: the channel list lets the search page show its voice button; opened from the
 * channel page's search, the button listens, and the words heard are searched. A tapped result
 * plays its track or opens its album.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceSearchTest {

    private PlatformStandInServer server;

    @After
    public void tearDown() {
        FxPlayerManager.release();
        server.stop();
        System.clearProperty("jaltalor.platform.api");
    }

    @Test
    public void spokenWordsAreSearched() throws Exception {
        server = new PlatformStandInServer();
        System.setProperty("jaltalor.platform.api", server.baseUrl());
        Application app = RuntimeEnvironment.getApplication();
        JaltaLorSDKImpl.INSTANCE.initJaltaLorPlatform(app);
        // the channel page loads the channel list; its main channel's show modes include the voice entry (14)
        PlatformStandInServer.Channel home = server.addChannel("home", "Home");
        home.main = true;
        home.showModelList = "2|7|14";
        final boolean[] loaded = new boolean[1];
        new ChannelViewModel(new SimpleSubscriptionEnable(), app, new ChannelViewModel.ChannelNavigator() {
            public void showErrorView(String msg, boolean fillData) { }
            public void showSuccessView(ArrayList<Channel> list) { loaded[0] = true; }
            public void showEqualCacheView(ArrayList<Channel> list) { loaded[0] = true; }
        }).loadChannelList(true);
        for (int i = 0; i < 100 && !loaded[0]; i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // the channel page's search entry
        new PushHandler.MyJumpPage(app).startSearchFragment(0, "");
        Intent intent = shadowOf(app).getNextStartedActivity();
        JumpProxyActivity activity = Robolectric.buildActivity(JumpProxyActivity.class, intent).setup().get();

        activity.findViewById(R.id.iv_voice).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        SpeechRecognizer recognizer = ShadowSpeechRecognizer.getLatestSpeechRecognizer();
        Bundle heard = new Bundle();
        heard.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Collections.singletonList("海的故事")));
        shadowOf(recognizer).triggerOnResults(heard);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("海的故事", ((EditText) activity.findViewById(R.id.et_keyword)).getText().toString());
        assertEquals("海的故事", new SearchViewModel.SearchHistory(app).getRecentSearchWord().get(0));
    }

    @Test
    public void tappedResultsPlayTheTrackAndOpenTheAlbum() throws Exception {
        server = LocalPlatform.start();
        server.addAlbum("海的故事", 2, false, 2);
        Application app = RuntimeEnvironment.getApplication();
        JaltaLorSDKImpl.INSTANCE.initJaltaLorPlatform(app);
        PlayerServiceBinding.bind(app);
        // the search entry of the home and VIP tabs
        Activity tab = Robolectric.buildActivity(Activity.class).setup().get();
        JaltalorPlatform.startSearchActivity(tab);
        JumpProxyActivity search = Robolectric.buildActivity(JumpProxyActivity.class, shadowOf(tab).getNextStartedActivity()).setup().get();
        EditText keyword = search.findViewById(R.id.et_keyword);
        keyword.setText("海的");
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView results = search.findViewById(R.id.recyclerView);
        // 声音, two tracks, 专辑, the album
        for (int i = 0; i < 100 && results.getAdapter().getItemCount() < 5; i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
        }
        View screen = search.getWindow().getDecorView();
        screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 1080, 1920);

        results.findViewHolderForAdapterPosition(2).itemView.performClick();
        FxPlayerManager player = FxPlayerManager.getInstance(app);
        for (int i = 0; i < 100 && player.getCurrentPlayable() == null; i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("海的故事 2", player.getCurrentPlayable().getTitle());

        results.findViewHolderForAdapterPosition(4).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(search.getSupportFragmentManager().findFragmentById(R.id.layout_jump_proxy_root) instanceof AlbumDetailFragment);
    }
}
