package com.miroria.app.phone.home.modules.mine.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.miroria.app.phone.home.App;
import com.miroria.app.phone.home.R;
import com.miroria.app.phone.home.common.bean.AddCommonBean;
import com.miroria.app.phone.home.utils.CommonAddresstUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import com.amap.api.services.geocoder.GeocodeStandInServer;

import java.util.List;

/**
 * J11: the empty address list offers "add", the add screen geocodes the destination (through the
 * GeocodeSearch stand-in and GeocodeStandInServer) and saves the route, and the list shows it.
 * Needs App (App.CONTEXT), ExtKt (clickWithTrigger) and BaseViewModel in the build, and
 * /work/notes/navi-AddCommonAddressActivity.patch applied.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CommonAddressTest {

    @Test
    public void addsGeocodedAddress() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        App.Companion.setCONTEXT(app);
        GeocodeStandInServer geocodeServer = new GeocodeStandInServer();
        geocodeServer.addPlace("公司", 39.9842, 116.3074, "110108");
        System.setProperty("amap.geocode.url", geocodeServer.url());

        ActivityController<CommonAddressActivity> list = Robolectric.buildActivity(CommonAddressActivity.class).setup();
        list.get().findViewById(R.id.btn_main_location_add_address).performClick();
        Intent next = shadowOf(list.get()).getNextStartedActivity();
        assertEquals(AddCommonAddressActivity.class.getName(), next.getComponent().getClassName());

        AddCommonAddressActivity add = Robolectric.buildActivity(AddCommonAddressActivity.class, next).setup().get();
        ((EditText) add.findViewById(R.id.ed_start_location)).setText("家");
        ((EditText) add.findViewById(R.id.ed_stop_location)).setText("公司");
        add.findViewById(R.id.toolbar).findViewById(R.id.tvRight).performClick();
        for (int i = 0; i < 50 && !add.isFinishing(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        geocodeServer.stop();
        assertTrue(add.isFinishing());

        List<AddCommonBean> saved = CommonAddresstUtil.INSTANCE.getCommonAddressList();
        assertEquals(1, saved.size());
        assertEquals("家", saved.get(0).getStartName());
        assertEquals("公司", saved.get(0).getStopName());
        assertEquals("39.9842", saved.get(0).getLatLocation());

        list.pause().resume();
        RecyclerView rv = list.get().findViewById(R.id.rsv_common_address);
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 1920);
        assertEquals("公司", ((TextView) rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_stop_location)).getText().toString());
    }
}
