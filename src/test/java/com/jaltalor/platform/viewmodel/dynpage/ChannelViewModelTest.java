package com.jaltalor.platform.viewmodel.dynpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;


import com.jaltalor.platform.http.LocalPlatform;
import com.jaltalor.platform.http.PlatformStandInServer;
import com.jaltalor.platform.http.bean.dynamicpage.Channel;
import com.jaltalor.platform.utils.AppInstance;
import com.jaltalor.platform.utils.Properties;
import com.jaltalor.platform.utils.TemporaryProperty;
import com.jaltalor.rxcore.common.SimpleSubscriptionEnable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

/**
 * J14: the channel page's channels come from the platform server (asked from behind the app-key
 * check, which the stand-in refuses; CardBaseViewModelTest covers the refusal).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ChannelViewModelTest {
    private PlatformStandInServer server;

    @Before
    public void startServer() throws Exception {
        server = LocalPlatform.start();
        Properties.getInstance(AppInstance.sApplication).setProperties("app-key-1", "app-secret-1", "sn-1");
        ChannelViewModel.sChannelList = null;
    }

    @After
    public void stopServer() {
        LocalPlatform.stop(server);
        ChannelViewModel.sChannelList = null;
    }

    @Test
    public void channelsOfTheAppReachThePage() throws Exception {
        server.setApp("Car Radio", "Hello driver", 6);
        server.addChannel("c1", "Music");
        server.addChannel("c2", "Kids");
        final ArrayList<Channel> shown = new ArrayList<>();
        final String[] error = new String[1];
        ChannelViewModel viewModel = new ChannelViewModel(new SimpleSubscriptionEnable(), AppInstance.sApplication,
                new ChannelViewModel.ChannelNavigator() {
                    public void showErrorView(String msg, boolean fillData) { error[0] = "error " + msg; }
                    public void showSuccessView(ArrayList<Channel> list) { shown.addAll(list); }
                    public void showEqualCacheView(ArrayList<Channel> list) { shown.addAll(list); }
                });

        viewModel.loadChannelList(true);
        for (int i = 0; i < 100 && shown.isEmpty() && error[0] == null; i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(null, error[0]);
        assertEquals(2, shown.size());
        assertEquals("Music", shown.get(0).name);
        assertEquals("c2", shown.get(1).id);
        assertNotNull(ChannelViewModel.sChannelList);
        assertEquals(6, TemporaryProperty.getInstance(AppInstance.sApplication).getIndustryId());
    }
}
