package com.miroria.app.phone.home.modules.mine.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jaltalor.platform.http.LocalPlatform;
import com.jaltalor.platform.http.PlatformStandInServer;
import com.jaltalor.platform.utils.Properties;
import com.miroria.app.phone.home.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J17 VIP: MemberActivity lists the membership plans the platform offers (api/xm/membership/list). */
@RunWith(RobolectricTestRunner.class)
public class MemberActivityTest {

    @Test
    public void plansAreListed() throws Exception {
        PlatformStandInServer server = LocalPlatform.start();
        Properties.getInstance(RuntimeEnvironment.getApplication()).setProperties("app-key-1", "app-secret-1", "sn-1");
        try {
            server.addMembership("月度会员", 15f, 25f, 31);
            server.addMembership("年度会员", 148f, 258f, 366);
            MemberActivity activity = Robolectric.buildActivity(MemberActivity.class).setup().get();
            RecyclerView list = activity.findViewById(R.id.recyclerView_member_vip);
            for (int i = 0; i < 200 && list.getAdapter().getItemCount() == 0; i++) {
                Thread.sleep(25);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertEquals(2, list.getAdapter().getItemCount());
            list.measure(0, 0);
            list.layout(0, 0, 1080, 600);
            assertEquals("月度会员", ((TextView) list.getChildAt(0).findViewById(com.miroria.app.home.R.id.tv_title)).getText().toString());
        } finally {
            LocalPlatform.stop(server);
        }
    }
}
