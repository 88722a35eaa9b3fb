package com.miroria.app.phone.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.google.android.material.tabs.TabLayout;
import com.jaltalor.updater.apk.ui.NewVersionDialog;
import com.jaltalor.updater.apk.utils.AppInfoUtil;
import com.jaltalor.platform.player.audio.core.local.PlayerServiceBinding;
import com.jalrino.lib.bluetooth.managers.CCBluetoothDeviceManager;
import com.miroria.app.phone.home.business.ai.SuperVHelper;
import com.miroria.app.phone.home.modules.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** J1 start: App from the manifest, WelcomeActivity forwards to MainActivity, first-run privacy dialog, five tabs, update check. */
@RunWith(RobolectricTestRunner.class)
// the start tasks and the headset library run once per class loader: this class gets its own
@org.robolectric.annotation.Config(instrumentedPackages = {"com.miroria.app.phone.home.task",
        "com.miroria.app.phone.home.business.bluetooth"})
public class StartTest {

    @Test
    public void welcomeForwardsToMainWithPrivacyDialogThenFiveTabs() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        // installed as on a phone; the servers the start reaches run on this machine
        LocalHosts.start(app);
        // the system binds the player service FxPlayerManager asks for, as on a device
        PlayerServiceBinding.bind(app);
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        assertTrue(welcome.isFinishing());
        Intent next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        Dialog privacy = ShadowDialog.getLatestDialog();
        assertTrue(privacy.isShowing());
        privacy.findViewById(R.id.btn_positive).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(!privacy.isShowing());
        // the start tasks ran after the consent: the headset library is up
        for (int i = 0; i < 100 && CCBluetoothDeviceManager.instance == null; i++) {
            Thread.sleep(20);
        }
        assertTrue(CCBluetoothDeviceManager.instance != null);
        // so is the voice SDK's start, which its licence check refuses: the voice part is left
        // not initialised, so that a later start tries again
        for (int i = 0; i < 200 && SuperVHelper.INSTANCE.getInitSDKStatus() == SuperVHelper.STATUS_INITIALIZING; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(SuperVHelper.STATUS_NOT_INITIALIZED, SuperVHelper.INSTANCE.getInitSDKStatus());

        TabLayout tabs = main.findViewById(R.id.tabLayout);
        assertEquals(5, tabs.getTabCount());
        assertEquals("主页", ((TextView) tabs.getTabAt(0).getCustomView().findViewById(R.id.tv_fragment_tab)).getText().toString());
        assertEquals("我的", ((TextView) tabs.getTabAt(4).getCustomView().findViewById(R.id.tv_fragment_tab)).getText().toString());
        assertEquals(0, tabs.getSelectedTabPosition());
    }

    @Test
    public void startChecksForUpdateAtTheUpdateServer() throws Exception {
        Application app = ApplicationProvider.getApplicationContext();
        LocalHosts hosts = LocalHosts.start(app);
        hosts.update.release(LocalHosts.APP_IDENTIFY_NAME, AppInfoUtil.getAppVersionCode(app) + 1,
                "版本 1.8", "更快的搜索", false, 1, new byte[]{'P', 'K'});
        NewVersionDialog.dialogShowing = false;
        PlayerServiceBinding.bind(app);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (int i = 0; i < 100 && !(ShadowDialog.getLatestDialog() instanceof NewVersionDialog); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        Dialog offer = ShadowDialog.getLatestDialog();
        assertTrue(offer instanceof NewVersionDialog);
        assertEquals("版本 1.8", ((TextView) offer.findViewById(com.jaltalor.updater.apk.R.id.tv_version_name)).getText().toString());
        assertTrue(!main.isFinishing());
    }
}
