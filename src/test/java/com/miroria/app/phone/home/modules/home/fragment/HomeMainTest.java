package com.miroria.app.phone.home.modules.home.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.miroria.app.phone.home.R;
import com.miroria.app.phone.home.modules.home.activity.DeviceHomeActivity;
import com.miroria.app.phone.home.modules.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

/** J2 Home tab: "add device" on the home screen opens DeviceHomeActivity. */
@RunWith(RobolectricTestRunner.class)
public class HomeMainTest {

    @Test
    public void addDeviceOpensDeviceHome() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // the first-run privacy dialog: agree
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_positive).performClick();

        main.getSupportFragmentManager().executePendingTransactions();

        // clickWithTrigger drops a tap within 600 ms of the last one
        ShadowSystemClock.advanceBy(Duration.ofMinutes(1));
        main.findViewById(R.id.tv_main_empty_view_add_device).performClick();
        Intent add = shadowOf(main).getNextStartedActivity();
        assertEquals(DeviceHomeActivity.class.getName(), add.getComponent().getClassName());
    }
}
