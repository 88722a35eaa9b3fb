package com.jaltalor.platform.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.jaltalor.platform.R;
import com.jaltalor.platform.common.cache.JumpProxy;
import com.jaltalor.platform.ui.fragment.search.SearchFragment;
import com.jaltalor.platform.http.PlatformStandInServer;
import com.miroria.app.phone.home.business.ximalaya.impl.JaltaLorSDKImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J15: JumpProxyActivity hosts the page its JumpProxy type names, and closes on a type it lacks. */
@RunWith(RobolectricTestRunner.class)
public class JumpProxyActivityTest {

    private PlatformStandInServer server;

    @Before
    public void setUp() throws Exception {
        server = new PlatformStandInServer();
        System.setProperty("jaltalor.platform.api", server.baseUrl());
        // the app's own platform start-up (TaskManager runs it once the privacy terms are accepted)
        JaltaLorSDKImpl.INSTANCE.initJaltaLorPlatform(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("jaltalor.platform.api");
    }

    private JumpProxyActivity start(JumpProxy jumpProxy) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JumpProxyActivity.class);
        intent.putExtra("jumpProxy", jumpProxy);
        return Robolectric.buildActivity(JumpProxyActivity.class, intent).setup().get();
    }

    @Test
    public void searchTypeShowsSearchPageWithHint() {
        JumpProxy jumpProxy = new JumpProxy(13);
        jumpProxy.text1 = "搜索专辑";
        JumpProxyActivity activity = start(jumpProxy);

        Fragment page = activity.getSupportFragmentManager().findFragmentById(R.id.layout_jump_proxy_root);
        assertTrue(page instanceof SearchFragment);
        EditText keyword = page.getView().findViewById(R.id.et_keyword);
        assertEquals("搜索专辑", keyword.getHint().toString());
    }

    @Test
    public void typeWithoutPageFinishes() {
        JumpProxyActivity activity = start(new JumpProxy(14));
        assertTrue(activity.isFinishing());
    }
}
