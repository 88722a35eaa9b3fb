package com.miroria.app.phone.home.modules.voice.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.contacts.NlpStandInServer;

import com.jalrino.lib.superv.SuperV;
import com.jalrino.lib.superv.bean.CCOSParams;
import com.jalrino.lib.superv.bean.Global;
import com.miroria.app.phone.home.R;
import com.miroria.app.phone.home.business.ai.SuperVHelper;
import com.ximalaya.xiaoya.CloudVoiceService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * J5 voice assistant: recognised speech goes through SuperV to SuperVHelper, whose answer card
 * VoiceActivity shows under its guide card. The SDK licence refuses, so SuperVHelper's listeners are
 * registered from behind it, as SuperVDispatchTest drives SuperV.
 */
@RunWith(RobolectricTestRunner.class)
// app singletons live for one class loader: this class gets its own
@org.robolectric.annotation.Config(instrumentedPackages = "com.miroria.app.phone.home.business.ai")
public class VoiceActivityTest {

    private NlpStandInServer nlpServer;

    @Before
    public void setUp() throws Exception {
        // the system binds the player service FxPlayerManager asks for, as on a device
        android.app.Application app = RuntimeEnvironment.getApplication();
        com.jaltalor.platform.player.audio.core.local.PlayerServiceBinding.bind(app);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH,
                Manifest.permission.BLUETOOTH_CONNECT);
        nlpServer = new NlpStandInServer("nlp-app", "nlp-secret");
        System.setProperty("superv.nlp.url", nlpServer.url());
        SuperVHelper.INSTANCE.initSDK(RuntimeEnvironment.getApplication());
        SuperVHelper.INSTANCE.registerListeners();
        SuperV.INSTANCE.getParams().ccosParams = new CCOSParams(null, null,
                new Global("nlp-app", "nlp-secret", "", "", "", ""));
    }

    @After
    public void tearDown() {
        nlpServer.stop();
    }

    @Test
    public void weatherQueryShowsAnswerCard() throws Exception {
        VoiceActivity activity = Robolectric.buildActivity(VoiceActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView_voice);
        int before = list.getAdapter().getItemCount();

        SuperVHelper.INSTANCE.startRecognizeWithoutRecorder();
        CloudVoiceService.recognize("北京天气");
        for (int i = 0; i < 200 && list.getAdapter().getItemCount() == before; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }

        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        List<String> answers = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView tts = list.getChildAt(i).findViewById(R.id.tv_tts);
            if (tts != null) {
                answers.add(tts.getText().toString());
            }
        }
        assertTrue(answers.toString(), answers.contains("正在为你查询北京的天气"));
    }
}
