package com.jaltalor.platform.viewmodel.dynpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;


import com.jaltalor.platform.dynamicpage.entity.SimpleSourceSort;
import com.jaltalor.platform.dynamicpage.entity.SourceSort;
import com.jaltalor.platform.dynamicpage.entity.card.L_Big_1;
import com.jaltalor.platform.dynamicpage.entity.card.W_1_2;
import com.jaltalor.platform.dynamicpage.entity.card.W_1_N;
import com.jaltalor.platform.dynamicpage.entity.card.W_2_1;
import com.jaltalor.platform.dynamicpage.entity.card.W_2_N;
import com.jaltalor.platform.dynamicpage.entity.card.W_3_N;
import com.jaltalor.platform.dynamicpage.entity.title.TitleEntity;
import com.jaltalor.platform.http.LocalPlatform;
import com.jaltalor.platform.http.PlatformStandInServer;
import com.jaltalor.platform.http.bean.dynamicpage.CardBean;
import com.jaltalor.platform.http.bean.dynamicpage.Channel;
import com.jaltalor.platform.http.bean.dynamicpage.ChannelTop;
import com.jaltalor.platform.utils.AppInstance;
import com.jaltalor.platform.utils.Properties;
import com.jaltalor.platform.utils.TemporaryProperty;
import com.jaltalor.rxcore.common.SimpleSubscriptionEnable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * J14: the channel page's channels, its top and its cards come from the platform server (asked from
 * behind the app-key check, which the stand-in refuses; CardBaseViewModelTest covers the refusal).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ChannelViewModelTest {
    private PlatformStandInServer server;

    @Before
    public void startServer() throws Exception {
        server = LocalPlatform.start();
        Properties.getInstance(AppInstance.sApplication).setProperties("app-key-1", "app-secret-1", "sn-1");
        ChannelViewModel.sChannelList = null;
    }

    @After
    public void stopServer() {
        LocalPlatform.stop(server);
        ChannelViewModel.sChannelList = null;
    }

    @Test
    public void channelsOfTheAppReachThePage() throws Exception {
        server.setApp("Car Radio", "Hello driver", 6);
        server.addChannel("c1", "Music");
        server.addChannel("c2", "Kids");
        final ArrayList<Channel> shown = new ArrayList<>();
        final String[] error = new String[1];
        ChannelViewModel viewModel = new ChannelViewModel(new SimpleSubscriptionEnable(), AppInstance.sApplication,
                new ChannelViewModel.ChannelNavigator() {
                    public void showErrorView(String msg, boolean fillData) { error[0] = "error " + msg; }
                    public void showSuccessView(ArrayList<Channel> list) { shown.addAll(list); }
                    public void showEqualCacheView(ArrayList<Channel> list) { shown.addAll(list); }
                });

        viewModel.loadChannelList(true);
        for (int i = 0; i < 100 && shown.isEmpty() && error[0] == null; i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(null, error[0]);
        assertEquals(2, shown.size());
        assertEquals("Music", shown.get(0).name);
        assertEquals("c2", shown.get(1).id);
        assertNotNull(ChannelViewModel.sChannelList);
        assertEquals(6, TemporaryProperty.getInstance(AppInstance.sApplication).getIndustryId());
    }

    @Test
    public void mainChannelShowModesReachTheApp() throws Exception {
        server.addChannel("c1", "Kids").showModelList = "2|7";
        PlatformStandInServer.Channel main = server.addChannel("c2", "Home");
        main.main = true;
        main.showModelList = "2|6|7|14";
        final ArrayList<Channel> shown = new ArrayList<>();
        ChannelViewModel viewModel = new ChannelViewModel(new SimpleSubscriptionEnable(), AppInstance.sApplication,
                new ChannelViewModel.ChannelNavigator() {
                    public void showErrorView(String msg, boolean fillData) { shown.add(null); }
                    public void showSuccessView(ArrayList<Channel> list) { shown.addAll(list); }
                    public void showEqualCacheView(ArrayList<Channel> list) { shown.addAll(list); }
                });

        viewModel.loadChannelList(true);
        await(shown);

        assertEquals("2|6|7|14", shown.get(1).getShowModelList());
        TemporaryProperty.ShowMode showMode = TemporaryProperty.getInstance(AppInstance.sApplication).getMainShowMode();
        assertTrue(showMode.isShowVoiceOS());
        assertTrue(showMode.isShowBanner());
    }

    @Test
    public void channelTopAndCardsOfEachStyle() throws Exception {
        server.addCategory(3, "Stories");
        PlatformStandInServer.Album sea = server.addAlbum("Sea Tales", 3, false, 2);
        PlatformStandInServer.Album river = server.addAlbum("River Songs", 3, false, 2);
        PlatformStandInServer.Album gold = server.addAlbum("Gold Coins", 3, true, 1);
        PlatformStandInServer.Channel channel = server.addChannel("c1", "Home");
        channel.banners.add(river);
        channel.navigation.add(3);
        channel.addCard("Three", "w_3_n", sea, river, gold, sea);
        channel.addCard("Two", "w_2_n", sea, river);
        channel.addCard("One", "w_1_n", gold);
        channel.addCard("", "w_2_1", sea, river, gold);
        channel.addCard("", "w_1_2", river, sea, gold);
        channel.addCard("Big", "l_big_1", sea);
        final List<Object> shown = new ArrayList<>();
        CardBaseViewModel top = new CardBaseViewModel(new SimpleSubscriptionEnable(), new CardBaseViewModel.CardViewNavigator() {
            public void showTopLoadFailedView(String msg) { shown.add("failed " + msg); }
            public void showChannelTopView(ChannelTop channelTopResult) { shown.add(channelTopResult); }
            public void showCardLoadFailedView() { }
            public void showCardList(List<CardBean> cardList) { }
        });
        CardViewModel cards = new CardViewModel(new SimpleSubscriptionEnable(), new CardViewModel.CardViewNavigator() {
            public void showTopLoadFailedView(String msg) { }
            public void showChannelTopView(ChannelTop channelTopResult) { }
            public void showChannelCardView(List<SimpleSourceSort> cardViewList) { shown.add(cardViewList); }
            public void showCardLoadFailedView() { shown.add("cards failed"); }
        });

        // past the app-key check, as the channel page asks once the key is accepted
        top.requestChannelInfo(false, "c1", 0);
        await(shown);
        cards.loadCardData("c1", SourceSort.SORT_1);
        for (int i = 0; i < 100 && shown.size() < 2; i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
        }

        ChannelTop.Content content = ((ChannelTop) shown.get(0)).getResult();
        assertEquals("Home", content.channel.name);
        assertEquals("River Songs", content.getBannerList().get(0).name);
        assertEquals("Stories", content.getNavigationList().get(0).name);
        List<?> rows = (List<?>) shown.get(1);
        List<Class<?>> kinds = new ArrayList<>();
        for (Object row : rows) if (!kinds.contains(row.getClass())) kinds.add(row.getClass());
        assertTrue(kinds.contains(TitleEntity.class));
        for (Class<?> kind : new Class<?>[]{W_3_N.class, W_2_N.class, W_1_N.class, W_2_1.class, W_1_2.class, L_Big_1.class}) {
            assertTrue(kind.getSimpleName(), kinds.contains(kind));
        }
        int threes = 0;
        for (Object row : rows) if (row.getClass() == W_3_N.class) threes++;
        assertEquals(2, threes);
    }

    private static void await(List<?> shown) throws InterruptedException {
        for (int i = 0; i < 100 && shown.isEmpty(); i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
