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
import com.jaltalor.platform.player.audio.core.local.PlayerServiceBinding;
import com.miroria.app.phone.home.modules.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** J1 start: App from the manifest, WelcomeActivity forwards to MainActivity, first-run privacy dialog, five tabs. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void welcomeForwardsToMainWithPrivacyDialogThenFiveTabs() {
        // the system binds the player service FxPlayerManager asks for, as on a device
        Application app = ApplicationProvider.getApplicationContext();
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

        TabLayout tabs = main.findViewById(R.id.tabLayout);
        assertEquals(5, tabs.getTabCount());
        assertEquals("主页", ((TextView) tabs.getTabAt(0).getCustomView().findViewById(R.id.tv_fragment_tab)).getText().toString());
        assertEquals("我的", ((TextView) tabs.getTabAt(4).getCustomView().findViewById(R.id.tv_fragment_tab)).getText().toString());
        assertEquals(0, tabs.getSelectedTabPosition());
    }
}
