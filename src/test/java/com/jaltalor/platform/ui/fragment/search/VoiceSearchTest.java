package com.jaltalor.platform.ui.fragment.search;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.speech.SpeechRecognizer;
import android.widget.EditText;

import com.jaltalor.platform.R;
import com.jaltalor.platform.http.PlatformStandInServer;
import com.jaltalor.platform.http.bean.dynamicpage.Channel;
import com.jaltalor.platform.sdk.push.PushHandler;
import com.jaltalor.platform.ui.activity.JumpProxyActivity;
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
 * J19 voice search: the channel list lets the search page show its voice button; opened from the
 * channel page's search, the button listens, and the words heard are searched.
 */
@RunWith(RobolectricTestRunner.class)
public class VoiceSearchTest {

    private PlatformStandInServer server;

    @After
    public void tearDown() {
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
}
