package com.miroria.app.phone.home.modules.navgation;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.miroria.app.phone.home.R;
import com.miroria.app.phone.home.common.GlobalShareLiveData;
import com.miroria.app.phone.home.modules.navgation.bean.NavigationBean;
import com.miroria.app.phone.home.utils.PreferenceNavUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * J6: a voice result posted on GlobalShareLiveData.wantNavigationLiveData opens NavigationActivity
 * with the intent MainActivity.startNavActivity builds; the route from the stored position to the
 * destination is calculated and guidance shows the remaining distance and time.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class NavigationActivityTest {

    private ActivityController<NavigationActivity> controller;

    @After
    public void tearDown() {
        GlobalShareLiveData.INSTANCE.getWantNavigationLiveData().setValue(null);
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void voiceDestinationStartsGuidance() {
        Application app = RuntimeEnvironment.getApplication();
        // the last fix MyLocationUtils stored: Beijing
        PreferenceNavUtil.getInstance(app).setLatitude("39.9042");
        PreferenceNavUtil.getInstance(app).setLongitude("116.4074");
        // destination 0.09 degrees north, about 10 km
        NavigationBean bean = new NavigationBean("116.4074", "39.9942", true);
        GlobalShareLiveData.INSTANCE.getWantNavigationLiveData().setValue(bean);
        Intent intent = new Intent(app, NavigationActivity.class)
                .putExtra("endLng", bean.getEndLng())
                .putExtra("endlat", bean.getEndlat());

        controller = Robolectric.buildActivity(NavigationActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();

        NavigationActivity activity = controller.get();
        assertEquals("10.0公里", ((TextView) activity.findViewById(R.id.tv_navigation_road_long)).getText().toString());
        assertEquals("剩余 10.0公里 00:12", ((TextView) activity.findViewById(R.id.tv_show_nv)).getText().toString());
    }
}
