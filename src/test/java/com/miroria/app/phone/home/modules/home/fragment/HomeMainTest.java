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

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.jaltalor.platform.http.LocalPlatform;
import com.jaltalor.platform.http.PlatformStandInServer;
import com.jaltalor.platform.player.audio.core.local.PlayerServiceBinding;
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
import org.robolectric.shadows.ShadowDialog;


/** J2 Home tab: "add device" on the home screen opens DeviceHomeActivity; the channel page shows with its own adapter. */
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
            PlayerServiceBinding.bind(androidx.test.core.app.ApplicationProvider.getApplicationContext());
            // a new start: no device shown yet, no device SN has loaded the channels
            DeviceManager.INSTANCE.setLastCurrentDeviceModel(DeviceModel.EMPTY);
            XimalayaConstant.INSTANCE.setCurrentAppProductSN("");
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
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(page.channelAdapter instanceof EvtaRiaSmartAdapter);
            assertTrue(page.getView().isShown());
            // the channel page asks the app-key check first; its refusal is what the page shows
            android.view.View refusal = null;
            for (int i = 0; i < 200 && refusal == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                refusal = shownText(page.getView(), "invalid appKey");
                if (refusal == null) Thread.sleep(25);
            }
            assertNotNull(refusal);
        } finally {
            LocalPlatform.stop(server);
        }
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
