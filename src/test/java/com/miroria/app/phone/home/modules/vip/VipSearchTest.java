package com.miroria.app.phone.home.modules.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.jaltalor.platform.common.cache.JumpProxy;
import com.jaltalor.platform.player.audio.core.local.PlayerServiceBinding;
import com.jaltalor.platform.ui.activity.JumpProxyActivity;
import com.miroria.app.phone.home.R;
import com.miroria.app.phone.home.modules.main.MainActivity;
import com.miroria.app.phone.home.modules.mine.activity.UserInfoActivity;
import com.miroria.app.phone.home.utils.ExtKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

/** J8 VIP tab: tab 1 of MainActivity shows VipFragment, whose search entry opens the platform search page. */
@RunWith(RobolectricTestRunner.class)
public class VipSearchTest {

    @Test
    public void searchEntryStartsPlatformSearch() throws Exception {
        // Robolectric binds no service by itself: hand the player binder over as Android would
        Application app = RuntimeEnvironment.getApplication();
        PlayerServiceBinding.bind(app);
        // installed as on a phone; the servers the start reaches (after the consent) run on this machine
        com.miroria.app.phone.home.LocalHosts.start(androidx.test.core.app.ApplicationProvider.getApplicationContext());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TabLayout tabs = main.findViewById(R.id.tabLayout);
        tabs.getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();

        main.findViewById(R.id.tv_search).performClick();
        Intent search = shadowOf(main).getNextStartedActivity();
        while (search != null && !JumpProxyActivity.class.getName().equals(search.getComponent().getClassName())) {
            search = shadowOf(main).getNextStartedActivity();
        }
        JumpProxy jumpProxy = search.getParcelableExtra("jumpProxy");
        assertEquals(13, jumpProxy.type);
    }

    /** J8 with J9: logging out on the profile screen while the tabs sit stopped behind it; back on the tabs, the VIP page is loaded again. */
    @Test
    public void logoutFromProfileReloadsVipPageOnReturn() throws Exception {
        // clickWithTrigger keeps one last-tap time for the process; a fresh start has none
        Field lastClick = ExtKt.class.getDeclaredField("lastClickTime");
        lastClick.setAccessible(true);
        lastClick.setLong(null, 0L);
        PlayerServiceBinding.bind(RuntimeEnvironment.getApplication());
        com.miroria.app.phone.home.LocalHosts.start(androidx.test.core.app.ApplicationProvider.getApplicationContext());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TabLayout tabs = main.findViewById(R.id.tabLayout);
        tabs.getTabAt(1).select();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment vip = main.getSupportFragmentManager().findFragmentByTag("fragment1");
        Fragment page = vip.getChildFragmentManager().findFragmentById(R.id.fragment_container);

        // the profile screen opens over the tabs, which stop and save their state
        controller.pause().stop().saveInstanceState(new Bundle());
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        info.findViewById(R.id.shadow_logout).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_negative).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        controller.restart().resume();
        shadowOf(Looper.getMainLooper()).idle();

        assertNotSame(page, vip.getChildFragmentManager().findFragmentById(R.id.fragment_container));
    }
}
