package com.jaltalor.platform.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.test.core.app.ApplicationProvider;

import com.jaltalor.platform.R;
import com.jaltalor.platform.http.LocalPlatform;
import com.jaltalor.platform.http.PlatformStandInServer;
import com.jaltalor.platform.player.AlbumPlaylist;
import com.jaltalor.platform.player.audio.core.local.FxPlayerManager;
import com.jaltalor.platform.ui.fragment.AccountApiLoginFragment;
import com.jaltalor.platform.ui.fragment.PhoneApiLoginFragment;
import com.jaltalor.platform.ui.fragment.dialog.AccountLoginFragment;
import com.jaltalor.platform.ui.fragment.dialog.LoginEnterFragment;
import com.jaltalor.platform.utils.AppInstance;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Screens whose layouts held a bare View where the code casts: the login pages and the player's
 * playlist (numbered from 1) open and take input as a user would.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginAndPlaylistScreensTest {

    @Test
    public void normalLoginOpensOnEnterPage() {
        AppInstance.sApplication = ApplicationProvider.getApplicationContext();
        NormalLoginActivity activity = Robolectric.buildActivity(NormalLoginActivity.class).setup().get();
        ShadowLooper.idleMainLooper();

        Fragment page = activity.getSupportFragmentManager().findFragmentById(R.id.content_container);
        assertTrue(page instanceof LoginEnterFragment);
        assertTrue(page.getView().findViewById(R.id.btn_fast_login).isShown());
    }

    /** Opens the dialog login, goes to the phone page and switches it to the account page. */
    private static Fragment openAccountLogin() {
        AppInstance.sApplication = ApplicationProvider.getApplicationContext();
        DialogLoginActivity activity = Robolectric.buildActivity(DialogLoginActivity.class).setup().get();
        activity.findViewById(R.id.btn_phone_login).performClick();
        ShadowLooper.idleMainLooper();
        activity.findViewById(R.id.tv_switch_login).performClick();
        ShadowLooper.idleMainLooper();
        return activity.getSupportFragmentManager().findFragmentById(R.id.layout_login_content);
    }

    @Test
    public void accountLoginEnablesLoginOnceBothFieldsAreTyped() {
        Fragment page = openAccountLogin();
        assertTrue(page instanceof AccountLoginFragment);
        TextView login = page.getView().findViewById(R.id.btn_login);
        assertFalse(login.isEnabled());
        ((EditText) page.getView().findViewById(R.id.et_account)).setText("ann");
        ((EditText) page.getView().findViewById(R.id.et_password)).setText("secret1");
        assertTrue(login.isEnabled());
    }

    @Test
    public void accountLoginEnablesLoginWhenPasswordIsTypedFirst() {
        Fragment page = openAccountLogin();
        TextView login = page.getView().findViewById(R.id.btn_login);
        ((EditText) page.getView().findViewById(R.id.et_password)).setText("secret1");
        ((EditText) page.getView().findViewById(R.id.et_account)).setText("ann");
        assertTrue(login.isEnabled());
    }

    @Test
    public void apiLoginTabsSwitchPages() {
        AppInstance.sApplication = ApplicationProvider.getApplicationContext();
        ApiLoginActivity activity = Robolectric.buildActivity(ApiLoginActivity.class).setup().get();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.layout_login) instanceof PhoneApiLoginFragment);

        activity.findViewById(R.id.rb_account).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(activity.accountApiLoginFragment.isVisible());
        assertTrue(activity.phoneApiLoginFragment.isHidden());
        assertTrue(activity.accountApiLoginFragment instanceof AccountApiLoginFragment);
    }

    @Test
    public void playerPlaylistListsTheAlbumsTracks() throws Exception {
        PlatformStandInServer server = LocalPlatform.start();
        try {
            PlatformStandInServer.Album album = server.addAlbum("Sea Tales", 3, false, 3);
            FxPlayerManager manager = AlbumPlaylist.load(album);
            manager.skipTo(1);
            shadowOf(Looper.getMainLooper()).idle();

            MusicPlayerActivity activity = Robolectric.buildActivity(MusicPlayerActivity.class).setup().get();
            activity.findViewById(R.id.iv_playlist).performClick();
            shadowOf(Looper.getMainLooper()).idle();

            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            List<String> titles = new ArrayList<>();
            collectTexts(dialog.findViewById(R.id.recyclerView), R.id.tv_title, titles);
            assertTrue(titles.toString(), titles.contains("Sea Tales 2"));
            // numbered from 1: the list opens at the playing row 2 (its animation instead of a number), then row 3
            List<String> numbers = new ArrayList<>();
            collectTexts(dialog.findViewById(R.id.recyclerView), R.id.tv_state_number, numbers);
            assertEquals(Arrays.asList(" ", "3"), numbers);
        } finally {
            FxPlayerManager.release();
            LocalPlatform.stop(server);
        }
    }

    /** J21: the progress bar shows the played share of the track, and a tap in its middle seeks to the track's middle. */
    @Test
    public void playerBarShowsThePlayedShareAndSeeksWhereTapped() throws Exception {
        PlatformStandInServer server = LocalPlatform.start();
        try {
            FxPlayerManager manager = AlbumPlaylist.load(server.addAlbum("Bay Tales", 3, false, 1));
            manager.play();
            for (int i = 0; i < 50 && !manager.isPlaying(); i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            // paused at a quarter of the track
            manager.pause();
            manager.seekTo(15_000);
            shadowOf(Looper.getMainLooper()).idle();

            MusicPlayerActivity activity = Robolectric.buildActivity(MusicPlayerActivity.class).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            SeekBar bar = activity.findViewById(R.id.seekbar_music_progress);
            assertEquals(0.25, (double) bar.getProgress() / bar.getMax(), 0.01);

            for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
                bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, bar.getWidth() / 2f, bar.getHeight() / 2f, 0));
            }
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(30_000, manager.getCurrentPlayProgress(), 1_000);
        } finally {
            FxPlayerManager.release();
            LocalPlatform.stop(server);
        }
    }

    private static void collectTexts(android.view.View view, int id, List<String> out) {
        if (view instanceof TextView && view.getId() == id) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collectTexts(group.getChildAt(i), id, out);
        }
    }
}
