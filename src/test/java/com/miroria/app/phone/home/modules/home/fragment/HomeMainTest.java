package com.miroria.app.phone.home.modules.home.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.miroria.app.phone.home.R;
import com.miroria.app.phone.home.modules.home.activity.DeviceHomeActivity;
import com.miroria.app.phone.home.modules.main.MainActivity;

import com.miroria.app.phone.home.utils.ExtKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import org.robolectric.shadows.ShadowDialog;


/** J2 Home tab: "add device" on the home screen opens DeviceHomeActivity. */
@RunWith(RobolectricTestRunner.class)
public class HomeMainTest {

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
}
