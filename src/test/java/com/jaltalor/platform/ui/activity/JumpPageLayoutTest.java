package com.jaltalor.platform.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltalor.platform.R;
import com.jaltalor.platform.common.cache.JumpProxy;
import com.jaltalor.platform.http.LocalPlatform;
import com.jaltalor.platform.http.PlatformStandInServer;
import com.jaltalor.platform.http.bean.net.dynpage.GetSubject;
import com.jaltalor.platform.ui.fragment.user.VipBuyFragment;
import com.miroria.app.phone.home.business.ximalaya.impl.JaltaLorSDKImpl;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Pages of JumpProxyActivity on their placeholder layouts: the album page (type 1) lists its tracks
 * in rows as wide as the list, which fills the screen; the VIP page (type 23) shows a recommended
 * album row (its play count crashed the row as a bare View).
 */
@RunWith(RobolectricTestRunner.class)
public class JumpPageLayoutTest {

    private PlatformStandInServer server;

    @Before
    public void setUp() throws Exception {
        server = LocalPlatform.start();
        // the app's own platform start-up (TaskManager runs it once the privacy terms are accepted)
        JaltaLorSDKImpl.INSTANCE.initJaltaLorPlatform(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        LocalPlatform.stop(server);
    }

    private JumpProxyActivity start(JumpProxy jumpProxy) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), JumpProxyActivity.class);
        intent.putExtra("jumpProxy", jumpProxy);
        JumpProxyActivity activity = Robolectric.buildActivity(JumpProxyActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void albumPageListsTracksAcrossTheScreen() throws Exception {
        PlatformStandInServer.Album album = server.addAlbum("Sea Tales", 3, false, 3);
        JumpProxy jumpProxy = new JumpProxy(1);
        jumpProxy.value = String.valueOf(album.id);
        JumpProxyActivity activity = start(jumpProxy);
        RecyclerView list = activity.findViewById(R.id.base_header_recycler_view);
        for (int i = 0; i < 100 && list.getAdapter().getItemCount() < 4; i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
        }
        View screen = activity.getWindow().getDecorView();
        screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 1080, 1920);

        // row 0 is the album header, then the tracks
        View track = list.getChildAt(2);
        assertEquals("Sea Tales 2", ((TextView) track.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(list.getWidth(), track.getWidth());
        assertTrue(list.getHeight() > 1000);
    }

    @Test
    public void vipPageShowsRecommendedAlbum() throws Exception {
        JumpProxyActivity activity = start(new JumpProxy(23));
        Fragment page = activity.getSupportFragmentManager().findFragmentById(R.id.layout_jump_proxy_root);
        VipBuyFragment vip = (VipBuyFragment) page;
        GetSubject.Albums album = new GetSubject().new Albums();
        album.name = "Sea Tales";
        album.playsCount = 12;
        vip.albumListAdapter.add(album);
        vip.albumListAdapter.notifyDataSetChanged();
        RecyclerView list = page.getView().findViewById(R.id.recyclerViewRecommend);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);

        View row = list.getChildAt(0);
        assertEquals("Sea Tales", ((TextView) row.findViewById(R.id.tv_album_title)).getText().toString());
        assertFalse(((TextView) row.findViewById(R.id.tv_play_count)).getText().toString().isEmpty());
    }
}
