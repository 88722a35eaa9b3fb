package com.miroria.app.phone.home.modules.home.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.jaltalor.platform.common.cache.JumpProxy;
import com.jaltalor.platform.dynamicpage.banner.MZBannerView;
import com.jaltalor.platform.http.LocalPlatform;
import com.jaltalor.platform.http.PlatformStandInServer;
import com.jaltalor.platform.http.bean.dynamicpage.CardBean;
import com.jaltalor.platform.http.bean.dynamicpage.ChannelTop;
import com.jaltalor.platform.player.audio.core.local.PlayerServiceBinding;
import com.jaltalor.platform.ui.activity.JumpProxyActivity;
import com.jaltalor.platform.viewmodel.dynpage.CardBaseViewModel;
import com.jaltalor.platform.viewmodel.dynpage.ChannelViewModel;
import com.jaltalor.rxcore.common.SimpleSubscriptionEnable;
import com.miroria.app.phone.home.business.bluetooth.bean.DeviceModel;
import com.miroria.app.phone.home.business.ximalaya.XimalayaConstant;
import com.miroria.app.phone.home.utils.DeviceManager;
import com.miroria.app.phone.home.modules.vip.EvtaRiaSmartAdapter;

import com.miroria.app.phone.home.R;
import com.miroria.app.phone.home.modules.home.activity.DeviceHomeActivity;
import com.miroria.app.phone.home.modules.main.MainActivity;

import com.miroria.app.phone.home.utils.ExtKt;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.shadows.ShadowDialog;


/** J2 Home tab: "add device" on the home screen opens DeviceHomeActivity; the channel page shows with its own adapter; J14: its cards and banners open their albums. */
// a sandbox of its own: a MainActivity that consented in an earlier test class (VipSearchTest) leaves the
// app's process-wide start state behind, and the home channel page is then never built
@org.robolectric.annotation.Config(instrumentedPackages = "com.miroria.app.phone.home.modules.home")
@RunWith(RobolectricTestRunner.class)
public class HomeMainTest {

    /** The Bluetooth start task after consent runs on a thread of its own: the headset library may use Bluetooth. */
    @Before
    public void bluetoothAllowed() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setProfileProxy(BluetoothProfile.A2DP, Shadow.newInstanceOf(BluetoothA2dp.class));
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setProfileProxy(BluetoothProfile.HEADSET, Shadow.newInstanceOf(BluetoothHeadset.class));
    }

    @Test
    public void addDeviceOpensDeviceHome() throws Exception {
        // clickWithTrigger keeps one last-tap time for the process; a fresh start has none
        Field lastClick = ExtKt.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(null, 0L);
        // installed as on a phone; the servers the start reaches (after the consent) run on this machine
        com.miroria.app.phone.home.LocalHosts.start(androidx.test.core.app.ApplicationProvider.getApplicationContext());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the first-run privacy dialog: agree
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();

        main.getSupportFragmentManager().executePendingTransactions();

        main.findViewById(R.id.tv_main_empty_view_add_device).performClick();
        Intent add = shadowOf(main).getNextStartedActivity();
        assertEquals(DeviceHomeActivity.class.getName(), add.getComponent().getClassName());
    }

    @Test
    public void channelPageShowsWithItsOwnAdapterAfterConsent() throws Exception {
        PlatformStandInServer server = LocalPlatform.start();
        server.addChannel("c1", "推荐");
        server.addChannel("c2", "儿童");
        try {
            HomeMainFragmentImpl page = openChannelPage();
            assertTrue(page.channelAdapter instanceof EvtaRiaSmartAdapter);
            assertTrue(page.getView().isShown());
        } finally {
            LocalPlatform.stop(server);
        }
    }

    /** J14: the channel top's banner and a card item (a tile holding its image and title) each open their album when tapped; a navigation entry shows its name and opens its category. */
    @Test
    public void bannerCardItemAndNavigationTapsOpenTheirPages() throws Exception {
        PlatformStandInServer server = LocalPlatform.start();
        server.addChannel("c1", "推荐");
        PlatformStandInServer.Channel kids = server.addChannel("c2", "儿童");
        server.addCategory(3, "故事");
        PlatformStandInServer.Album sea = server.addAlbum("海的故事", 3, false, 2);
        PlatformStandInServer.Album river = server.addAlbum("河的故事", 3, false, 1);
        kids.showModelList = "3|6|7";
        kids.navigation.add(3);
        kids.banners.add(sea);
        kids.addCard("故事精选", "w_3_n", sea, river);
        try {
            HomeMainFragmentImpl page = openChannelPage();
            page.showChannelTopView(channelTop("c2"));
            MZBannerView<?> banner = (MZBannerView<?>) shown(page, com.jaltalor.platform.R.id.banner);
            android.view.View card = shown(page, com.jaltalor.platform.R.id.layout_card_2);

            assertTrue(banner.isShown() && banner.getHeight() > 0);
            assertOpensAlbum(page, banner.getViewPager().getChildAt(0), sea);
            assertTrue(card.isShown() && card.getHeight() > 0);
            assertEquals("河的故事", ((TextView) card.findViewById(com.jaltalor.platform.R.id.tv_title_2)).getText().toString());
            assertOpensAlbum(page, card, river);
            TextView entry = (TextView) shown(page, com.jaltalor.platform.R.id.tv_name);
            assertTrue(entry.isShown() && "故事".equals(entry.getText().toString()));
            ((android.view.View) entry.getParent()).performClick();
            JumpProxy category = shadowOf(page.getActivity()).getNextStartedActivity().getParcelableExtra("jumpProxy");
            assertEquals(17, category.type);
            assertEquals("3", category.value);
        } finally {
            LocalPlatform.stop(server);
        }
    }

    private static void assertOpensAlbum(HomeMainFragmentImpl page, android.view.View item, PlatformStandInServer.Album album) {
        item.performClick();
        Intent open = shadowOf(page.getActivity()).getNextStartedActivity();
        assertEquals(JumpProxyActivity.class.getName(), open.getComponent().getClassName());
        JumpProxy jump = open.getParcelableExtra("jumpProxy");
        assertEquals(1, jump.type);
        assertEquals(String.valueOf(album.id), jump.value);
    }

    /** The channel's top past the app-key check (the stand-in refuses every key), as the page goes on once a key is accepted. */
    private static ChannelTop channelTop(String channelId) throws Exception {
        final List<ChannelTop> top = new ArrayList<>();
        new CardBaseViewModel(new SimpleSubscriptionEnable(), new CardBaseViewModel.CardViewNavigator() {
            public void showTopLoadFailedView(String msg) { }
            public void showChannelTopView(ChannelTop channelTop) { top.add(channelTop); }
            public void showCardLoadFailedView() { }
            public void showCardList(List<CardBean> cardList) { }
        }).requestChannelInfo(false, channelId, 0);
        for (int i = 0; i < 200 && top.isEmpty(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return top.get(0);
    }

    /** The page's view of this id once it is built. */
    private static android.view.View shown(HomeMainFragmentImpl page, int id) throws InterruptedException {
        android.view.View view = null;
        for (int i = 0; i < 200 && view == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            view = page.getView().findViewById(id);
            if (view == null) Thread.sleep(25);
        }
        return view;
    }

    /** Starts the app as new (no device yet), agrees to the privacy dialog and waits for the home tab's channel page to show the app-key refusal. */
    private static HomeMainFragmentImpl openChannelPage() throws Exception {
        PlayerServiceBinding.bind(androidx.test.core.app.ApplicationProvider.getApplicationContext());
        // a new start: no device shown yet, no device SN has loaded the channels, no channel list held from an earlier test
        DeviceManager.INSTANCE.setLastCurrentDeviceModel(DeviceModel.EMPTY);
        XimalayaConstant.INSTANCE.setCurrentAppProductSN("");
        ChannelViewModel.sChannelList = null;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        // the channel list comes from the platform stand-in on a background thread
        HomeMainFragmentImpl page = null;
        for (int i = 0; i < 200 && page == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            page = find(main.getSupportFragmentManager());
            if (page == null) Thread.sleep(25);
        }
        assertNotNull(page);
        // the channel page asks the app-key check first; its refusal is what the page shows
        android.view.View refusal = null;
        for (int i = 0; i < 200 && refusal == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            refusal = shownText(page.getView(), "invalid appKey");
            if (refusal == null) Thread.sleep(25);
        }
        assertNotNull(refusal);
        return page;
    }

    private static android.view.View shownText(android.view.View view, String text) {
        if (view instanceof android.widget.TextView && view.isShown()
                && text.contentEquals(((android.widget.TextView) view).getText())) return view;
        if (!(view instanceof android.view.ViewGroup)) return null;
        for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            android.view.View found = shownText(((android.view.ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    private static HomeMainFragmentImpl find(FragmentManager manager) {
        for (Fragment fragment : manager.getFragments()) {
            if (fragment instanceof HomeMainFragmentImpl && fragment.getView() != null) return (HomeMainFragmentImpl) fragment;
            HomeMainFragmentImpl inner = fragment.isAdded() ? find(fragment.getChildFragmentManager()) : null;
            if (inner != null) return inner;
        }
        return null;
    }
}
