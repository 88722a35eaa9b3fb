package com.jaltalor.platform.flavor.wifi.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.jaltalor.platform.http.LocalPlatform;
import com.jaltalor.platform.http.PlatformStandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** J24: the Wi-Fi flavor's album screen shows the album and its tracks from the platform server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WiFiAlbumDetailFragmentTest {
    private PlatformStandInServer server;

    @Before
    public void startServer() throws Exception {
        server = LocalPlatform.start();
    }

    @After
    public void stopServer() {
        LocalPlatform.stop(server);
    }

    @Test
    public void albumScreenShowsAlbumAndTracks() throws Exception {
        PlatformStandInServer.Album album = server.addAlbum("Sea Tales", 3, false, 3);
        album.announcer = "Captain Lee";
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AlbumDetailFragment fragment = AlbumDetailFragment.getInstance(String.valueOf(album.id), null);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        for (int i = 0; i < 100 && fragment.trackListAdapter.getItemCount() < 3; i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals(3, fragment.trackListAdapter.getItemCount());
        assertEquals("Sea Tales 2", fragment.trackListAdapter.getItem(1).getTrackTitle());
        assertEquals("Sea Tales", fragment.bindingHeaderView.tvTitle.getText().toString());
    }
}
