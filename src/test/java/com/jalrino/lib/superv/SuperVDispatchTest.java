package com.jalrino.lib.superv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import app.contacts.NlpStandInServer;

import com.jalrino.lib.superv.bean.CCOSParams;
import com.jalrino.lib.superv.util.ConfigUtil;
import com.jalrino.lib.superv.listeners.OnASRListener;
import com.jalrino.lib.superv.listeners.OnNLPListener;
import com.jalrino.lib.superv.xiaoyaos.listener.OnInitCallback;
import com.ximalaya.xiaoya.CloudVoiceService;

import evtaria.api.TokenStandInServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * J28: recognised speech goes through SuperV's platform handlers (Xiaoya 1000 and the HTTP NLP
 * platform 2000), one result is chosen and comes back to the NLP listeners. J28 init: the shipped
 * voice settings (assets/config/ccos_params.json) reach the SDK's licence check, which refuses.
 */
@RunWith(RobolectricTestRunner.class)
// ApiConfig reads the voice-product address once per class loader: this class gets its own
@Config(application = Application.class, instrumentedPackages = "evtaria.api")
public class SuperVDispatchTest {

    private NlpStandInServer nlpServer;
    private TokenStandInServer productServer;
    private final List<String> asrTexts = new ArrayList<>();
    private final List<String> answers = new ArrayList<>();
    private final List<String> initFailures = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // the servers know the voice settings the app ships (assets/config/ccos_params.json)
        CCOSParams shipped = ConfigUtil.INSTANCE.getCCOSParams(RuntimeEnvironment.getApplication());
        productServer = new TokenStandInServer();
        productServer.addApp(shipped.getLogin().getAppKey(), shipped.getLogin().getAppSecret(), "product", "product-secret", "platform");
        System.setProperty("evtaria.api.url", productServer.url());
        nlpServer = new NlpStandInServer(shipped.getGlobal().getAppKey(), shipped.getGlobal().getAppSecret());
        nlpServer.addWeather("北京", "12月17日", "星期四", "晴", 3, -6, 5, "0");
        System.setProperty("superv.nlp.url", nlpServer.url());
        SuperV.INSTANCE.initSDK(RuntimeEnvironment.getApplication(), new OnInitCallback() {
            @Override
            public void onInitSuccess() {
            }

            @Override
            public void onInitFailure(String message) {
                initFailures.add(message);
            }
        });
        SuperV.INSTANCE.addOnASRListener(new OnASRListener() {
            @Override
            public void onASRReceived(int sessionId, boolean isLast, String text) {
                asrTexts.add(text);
            }

            @Override
            public void onASRError(int sessionId, int errorCode) {
            }

            @Override
            public void onASRStateChanged(int sessionId, int state) {
            }
        });
        SuperV.INSTANCE.addOnNLPListener(new OnNLPListener() {
            @Override
            public void onNLPResultSuccess(int sessionId, String result) {
                answers.add(result);
            }

            @Override
            public void onNLPResultError(int sessionId, String errorMsg) {
                answers.add("error " + sessionId + " " + errorMsg);
            }
        });
    }

    @After
    public void tearDown() {
        nlpServer.stop();
        productServer.stop();
    }

    @Test
    public void recognisedTextReachesBothPlatformsAndOneAnswerComesBack() throws Exception {
        // the shipped settings fetch the product settings, and the SDK's licence check refuses
        for (int i = 0; i < 200 && initFailures.isEmpty(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, initFailures.size());
        assertTrue(initFailures.get(0), initFailures.get(0).contains("license校验失败"));

        SuperV.INSTANCE.startRecognizeWithoutRecorder();
        CloudVoiceService.recognize("北京天气");
        for (int i = 0; i < 200 && answers.isEmpty(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals("北京天气", asrTexts.get(asrTexts.size() - 1));
        assertEquals(1, answers.size());
        JSONObject answer = new JSONObject(answers.get(0));
        // both platforms answered weather; the weather conflict rule picks platform 2000
        assertEquals("2000", answer.getString("code"));
        assertEquals("WEATHER", answer.getString("domain"));
        assertEquals("正在为你查询北京的天气", answer.getString("ttsText"));
        assertTrue(SuperV.INSTANCE.getParams().initialized);
    }
}
