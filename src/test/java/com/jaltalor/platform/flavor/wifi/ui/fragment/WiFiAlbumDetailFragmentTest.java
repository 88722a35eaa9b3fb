package com.jaltalor.platform.flavor.wifi.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.jaltalor.platform.R;

import com.jaltalor.platform.http.LocalPlatform;
import com.jaltalor.platform.http.PlatformStandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** J24: the Wi-Fi flavor's album screen shows the album (its announcer too) and its tracks, one row each, from the platform server. */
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
        assertEquals("Captain Lee", fragment.bindingHeaderView.tvAnnouncer.getText().toString());
        assertEquals("推送全部", fragment.bindingHeaderView.tvPushAll.getText().toString());
        // a track reads as one row: its push button beside its title, not below it
        View screen = activity.getWindow().getDecorView();
        screen.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 1080, 1920);
        View row = ((View) shownTitle(screen, "Sea Tales 2").getParent());
        while (!(row.getParent() instanceof RecyclerView)) row = (View) row.getParent();
        int[] title = new int[2], push = new int[2];
        row.findViewById(R.id.tv_title).getLocationInWindow(title);
        row.findViewById(R.id.iv_push).getLocationInWindow(push);
        assertTrue(push[0] > title[0]);
        assertTrue(push[1] < title[1] + row.findViewById(R.id.tv_title).getHeight());
    }

    private static View shownTitle(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (!(view instanceof ViewGroup)) return null;
        for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
            View found = shownTitle(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }
}
