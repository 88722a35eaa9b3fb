package com.miroria.app.phone.home.modules.voice.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.contacts.NlpStandInServer;

import com.jalrino.lib.superv.bean.CCOSParams;
import com.jalrino.lib.superv.util.ConfigUtil;
import com.jaltalor.platform.http.LocalPlatform;
import com.jaltalor.platform.http.PlatformStandInServer;
import com.jaltalor.platform.ui.activity.JumpProxyActivity;
import com.miroria.app.phone.home.R;
import com.miroria.app.phone.home.business.ai.SuperVHelper;
import com.miroria.app.phone.home.business.ximalaya.impl.JaltaLorSDKImpl;
import com.miroria.app.phone.home.common.GlobalVoiceConstant;
import com.miroria.app.phone.home.modules.main.MainActivity;
import com.miroria.app.phone.home.modules.mine.activity.EdContactPersonActivity;
import com.miroria.app.phone.home.modules.navgation.NavigationActivity;
import com.ximalaya.xiaoya.CloudVoiceService;
import com.ximalaya.xiaoya.observer.ObserverManager;
import com.ximalaya.xiaoya.observer.PlayBackStateObserver;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import evtaria.api.TokenStandInServer;

/**
 * J5 voice assistant: recognised speech goes through SuperV to SuperVHelper, whose answer card
 * VoiceActivity shows under its guide card; J6: a navigation answer opens NavigationActivity once
 * the answer is spoken. The SDK licence refuses, so SuperVHelper's listeners are registered from
 * behind it, and the SDK's report that the spoken answer finished is given as the SDK gives it.
 */
@RunWith(RobolectricTestRunner.class)
// app singletons live for one class loader: this class gets its own
@org.robolectric.annotation.Config(instrumentedPackages = "com.miroria.app.phone.home.business.ai")
public class VoiceActivityTest {

    // the voice services' addresses are read once per class loader: one set for the class
    private static NlpStandInServer nlpServer;
    private static TokenStandInServer productServer;
    private PlatformStandInServer platform;
    private ActivityController<VoiceActivity> voice;

    @Before
    public void setUp() throws Exception {
        // the system binds the player service FxPlayerManager asks for, as on a device
        android.app.Application app = RuntimeEnvironment.getApplication();
        // utilcode keeps the first test's app in this class loader: it dials from this one
        com.blankj.utilcode.util.Utils.init(app);
        com.jaltalor.platform.player.audio.core.local.PlayerServiceBinding.bind(app);
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        platform = LocalPlatform.start();
        if (nlpServer == null) {
            // the servers know the voice settings the app ships (assets/config/ccos_params.json)
            CCOSParams shipped = ConfigUtil.INSTANCE.getCCOSParams(app);
            productServer = new TokenStandInServer();
            productServer.addApp(shipped.getLogin().getAppKey(), shipped.getLogin().getAppSecret(), "product", "product-secret", "platform");
            System.setProperty("evtaria.api.url", productServer.url());
            nlpServer = new NlpStandInServer(shipped.getGlobal().getAppKey(), shipped.getGlobal().getAppSecret());
            nlpServer.addWeather("北京", "12月17日", "星期四", "晴", 3, -6, 5, "0");
            nlpServer.addPlace("天安门", "北京", 116.3975, 39.9087);
            System.setProperty("superv.nlp.url", nlpServer.url());
            SuperVHelper.INSTANCE.initSDK(app);
            SuperVHelper.INSTANCE.registerListeners();
        }
    }

    @After
    public void tearDown() {
        // a voice screen left open would keep taking the next test's recognised text
        voice.destroy();
        LocalPlatform.stop(platform);
    }

    private VoiceActivity openVoice() {
        voice = Robolectric.buildActivity(VoiceActivity.class).setup();
        return voice.get();
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static View say(RecyclerView list, String text, int cardView) throws Exception {
        SuperVHelper.INSTANCE.startRecognizeWithoutRecorder();
        CloudVoiceService.recognize(text);
        View[] card = new View[1];
        waitFor(() -> (card[0] = find(list, cardView)) != null);
        return card[0];
    }

    private static View find(RecyclerView list, int id) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 8000);
        for (int i = 0; i < list.getChildCount(); i++) {
            View view = list.getChildAt(i).findViewById(id);
            if (view != null) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static String text(View card, int id) {
        return ((TextView) card.findViewById(id)).getText().toString();
    }

    /** The rows of the list holding the given view, in list order. */
    private static List<View> rows(RecyclerView list, int id) {
        find(list, id);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (list.getChildAt(i).findViewById(id) != null) rows.add(list.getChildAt(i));
        }
        return rows;
    }

    @Test
    public void weatherQueryShowsWeatherCardOfTheCity() throws Exception {
        VoiceActivity activity = openVoice();
        RecyclerView list = activity.findViewById(R.id.recyclerView_voice);

        View card = say(list, "北京天气", R.id.tv_location);

        assertNotNull("no weather card", card);
        // what the user said shows as their own row
        assertEquals("北京天气", text(find(list, R.id.tv_asr_text), R.id.tv_asr_text));
        assertEquals("北京", text(card, R.id.tv_location));
        assertEquals("3", text(card, R.id.tv_weather_degree));
        assertEquals("晴", text(card, R.id.tv_weather_des));
        assertEquals("-6°/5°", text(card, R.id.tv_weather_low_high));
    }

    @Test
    public void playAlbumShowsItsCardWithRelatedAlbumsAndPlaysAfterTheAnswer() throws Exception {
        platform.addCategory(3, "有声书");
        PlatformStandInServer.Album prince = platform.addAlbum("小王子", 3, false, 3);
        platform.addAlbum("三体", 3, false, 2);
        platform.addAlbum("西游记", 3, false, 2);
        platform.addAlbum("月亮与六便士", 3, false, 2);
        PlatformStandInServer.Track first = prince.tracks.get(0);
        String url = platform.baseUrl() + "audio/" + first.id + ".mp3";
        CloudVoiceService.addMedia(prince.title, prince.id, first.id, first.title, "Ann", "", url);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60_000, 0));
        VoiceActivity activity = openVoice();
        RecyclerView list = activity.findViewById(R.id.recyclerView_voice);

        View card = say(list, "播放小王子", R.id.tv_song_name);

        assertNotNull("no music card", card);
        assertEquals("小王子 1", text(card, R.id.tv_song_name));
        RecyclerView related = card.findViewById(R.id.recycler_music_recommend);
        assertEquals(View.VISIBLE, card.findViewById(R.id.shadow_recommend_container).getVisibility());
        assertEquals(2, related.getAdapter().getItemCount());
        // the two albums are drawn, and the link to the rest shows its word
        assertEquals(2, related.getChildCount());
        ViewGroup more = card.findViewById(R.id.cons_recommend_bottom_view);
        assertTrue(more.getHeight() > 0);
        assertEquals("查看更多推荐", ((TextView) more.getChildAt(0)).getText().toString());
        more.performClick();
        Intent recommend = shadowOf(activity).getNextStartedActivity();
        assertEquals(RecommendActivity.class.getName(), recommend.getComponent().getClassName());
        assertEquals(2, ((List<?>) recommend.getSerializableExtra("list_source")).size());
        // the page lists them; a tapped row opens its album
        RecommendActivity page = Robolectric.buildActivity(RecommendActivity.class, recommend).setup().get();
        View row = find(page.findViewById(R.id.recyclvirew_recommend), R.id.layout_recommend_father);
        row.performClick();
        assertEquals(JumpProxyActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        // the SDK reports the spoken answer finished: the found track plays
        ObserverManager.onPlayBackStateChanged(PlayBackStateObserver.State.PLAY_LOCAL_TTS_FINISHED, "好的，为你播放小王子");
        waitFor(JaltaLorSDKImpl.INSTANCE::isPlaying);
        assertTrue(JaltaLorSDKImpl.INSTANCE.isPlaying());
        assertEquals("小王子 1", JaltaLorSDKImpl.INSTANCE.nowPlayInfo().getTitle());
    }

    @Test
    public void playAlbumWhoseRelatedAlbumsFailShowsItsCardWithoutThem() throws Exception {
        // the platform does not hold this album: its related albums are answered with an error
        CloudVoiceService.addMedia("夜航西飞", 880001, 880002, "夜航西飞 1", "Beryl", "", platform.baseUrl() + "audio/880002.mp3");
        VoiceActivity activity = openVoice();
        RecyclerView list = activity.findViewById(R.id.recyclerView_voice);

        View card = say(list, "播放夜航西飞", R.id.tv_song_name);

        assertNotNull("no music card", card);
        assertEquals("夜航西飞 1", text(card, R.id.tv_song_name));
        assertEquals(View.GONE, card.findViewById(R.id.shadow_recommend_container).getVisibility());
    }

    @Test
    public void playIconOfACardPlaysItsTrackWithoutAddingItTwice() throws Exception {
        platform.addCategory(3, "有声书");
        for (PlatformStandInServer.Album album : new PlatformStandInServer.Album[]{
                platform.addAlbum("小王子", 3, false, 2), platform.addAlbum("三体", 3, false, 2)}) {
            PlatformStandInServer.Track first = album.tracks.get(0);
            String url = platform.baseUrl() + "audio/" + first.id + ".mp3";
            CloudVoiceService.addMedia(album.title, album.id, first.id, first.title, "Ann", "", url);
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(60_000, 0));
        }
        VoiceActivity activity = openVoice();
        RecyclerView list = activity.findViewById(R.id.recyclerView_voice);
        say(list, "播放小王子", R.id.tv_song_name);
        say(list, "播放三体", R.id.tv_song_name);
        waitFor(() -> rows(list, R.id.tv_song_name).size() == 2);
        List<View> cards = rows(list, R.id.tv_song_name);

        // the earlier card's track is added to the playlist and plays
        cards.get(0).findViewById(R.id.iv_play_state).performClick();
        waitFor(JaltaLorSDKImpl.INSTANCE::isPlaying);
        assertEquals("小王子 1", JaltaLorSDKImpl.INSTANCE.nowPlayInfo().getTitle());
        // the later card's track is in the playlist already: it plays from there
        cards.get(1).findViewById(R.id.iv_play_state).performClick();
        waitFor(() -> "三体 1".equals(JaltaLorSDKImpl.INSTANCE.nowPlayInfo().getTitle()));
        assertEquals("三体 1", JaltaLorSDKImpl.INSTANCE.nowPlayInfo().getTitle());
        assertEquals(2, JaltaLorSDKImpl.INSTANCE.getPlayList().size());
    }

    private static void saveContact(String name, String number) {
        EdContactPersonActivity editor = Robolectric.buildActivity(EdContactPersonActivity.class).setup().get();
        ((EditText) editor.findViewById(R.id.ed_name)).setText(name);
        ((EditText) editor.findViewById(R.id.ed_phone_num)).setText(number);
        editor.findViewById(R.id.tv_determine).performClick();
    }

    @Test
    public void callToASavedContactDialsItAndSeveralMatchesOfferTheChoice() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS,
                Manifest.permission.CALL_PHONE, Manifest.permission.READ_CALL_LOG, Manifest.permission.READ_PHONE_STATE);
        saveContact("孙丽", "13900003333");
        saveContact("陈晨", "13800001111");
        saveContact("陈辰", "13800002222");
        VoiceActivity activity = openVoice();
        RecyclerView list = activity.findViewById(R.id.recyclerView_voice);

        View call = say(list, "打电话给孙丽", R.id.call_phone_view);
        assertNotNull("no call card", call);
        assertEquals("13900003333", text(call, R.id.tv_phone));
        // the card counts down, then calls
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:13900003333", dial.getDataString());

        // 陈晨 and 陈辰 sound alike: both are offered
        View choice = say(list, "打电话给陈晨", R.id.rec_multi_phone);
        assertNotNull("no choice card", choice);
        assertEquals(2, ((RecyclerView) choice.findViewById(R.id.rec_multi_phone)).getChildCount());
    }

    @Test
    public void callToTheLastOfSeveralMatchesDialsIt() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS,
                Manifest.permission.CALL_PHONE, Manifest.permission.READ_CALL_LOG, Manifest.permission.READ_PHONE_STATE);
        saveContact("陈晨", "13800001111");
        saveContact("陈辰", "13800002222");
        VoiceActivity activity = openVoice();
        RecyclerView list = activity.findViewById(R.id.recyclerView_voice);

        // "call the last 陈晨", understood as SuperV hands it to the helper: the name and the index -1
        JSONObject call = new JSONObject().put("contacts", "陈晨").put("contactName", "陈晨")
                .put("targetCondition", new JSONObject().put("numIndex", -1));
        SuperVHelper.INSTANCE.processNluResult(new JSONObject().put("code", "2000").put("domain", "CALL")
                .put("intent", "make_call").put("ttsText", "正在为你呼叫陈晨")
                .put("originDataJson", new JSONObject().put("data", new JSONObject().put("call", call)).toString()).toString());
        waitFor(() -> find(list, R.id.call_phone_view) != null);

        View card = find(list, R.id.call_phone_view);
        assertNotNull("no call card", card);
        assertEquals("13800002222", text(card, R.id.tv_phone));
    }

    @Test
    public void twoChoiceCardsEachListTheirOwnContacts() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS,
                Manifest.permission.CALL_PHONE, Manifest.permission.READ_CALL_LOG, Manifest.permission.READ_PHONE_STATE);
        saveContact("陈晨", "13800001111");
        saveContact("陈辰", "13800002222");
        saveContact("王芳", "13700003333");
        saveContact("王方", "13700004444");
        VoiceActivity activity = openVoice();
        RecyclerView list = activity.findViewById(R.id.recyclerView_voice);

        say(list, "打电话给陈晨", R.id.rec_multi_phone);
        say(list, "打电话给王芳", R.id.rec_multi_phone);
        waitFor(() -> rows(list, R.id.rec_multi_phone).size() == 2);

        List<View> cards = rows(list, R.id.rec_multi_phone);
        assertEquals(2, cards.size());
        RecyclerView first = cards.get(0).findViewById(R.id.rec_multi_phone);
        RecyclerView second = cards.get(1).findViewById(R.id.rec_multi_phone);
        assertEquals("13800001111", text(first.getChildAt(0), R.id.tv_phone));
        assertEquals("13700003333", text(second.getChildAt(0), R.id.tv_phone));
    }

    @Test
    public void navigationAnswerOpensNavigationToThePlaceOnceSpoken() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        openVoice();

        SuperVHelper.INSTANCE.startRecognizeWithoutRecorder();
        CloudVoiceService.recognize("导航到天安门");
        waitFor(GlobalVoiceConstant.INSTANCE::getWillNav);
        assertTrue("no route to go", GlobalVoiceConstant.INSTANCE.getWillNav());
        assertEquals(null, shadowOf(main).getNextStartedActivity());

        // the SDK reports the spoken answer finished
        ObserverManager.onPlayBackStateChanged(PlayBackStateObserver.State.PLAY_LOCAL_TTS_FINISHED, "正在为你规划去天安门的路线");
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);

        Intent navigation = shadowOf(main).getNextStartedActivity();
        assertNotNull("NavigationActivity not started", navigation);
        assertEquals(NavigationActivity.class.getName(), navigation.getComponent().getClassName());
        assertEquals("116.3975", navigation.getStringExtra("endLng"));
        assertEquals("39.9087", navigation.getStringExtra("endlat"));
        assertTrue(!main.isFinishing());
    }
}
