/*
 * Routes page navigation from an activity: it opens the music player, the login page and
 * sub-fragments, and handles back presses. The player and login target classes sit in static
 * fields that the setters fill once for all helpers. When they are unset, the player falls back to
 * MusicPlayerActivity and login falls back to H5LoginImpl. Fragment starts and back presses go
 * through the activity's own helper only when the activity is a JaltalorActivity. Opening the
 * player first asks FxPlayerManager for the current playable through a callback, and it launches
 * only if one exists.
 */
package com.jaltalor.platform.utils;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.jaltalor.platform.component.MyFMComponent;
import com.jaltalor.platform.flavor.DataFlavorRouter;
import com.jaltalor.platform.flavor.FlavorConfig;
import com.jaltalor.platform.h5login.H5LoginImpl;
import com.jaltalor.platform.player.audio.core.PlayableCallback;
import com.jaltalor.platform.player.audio.core.local.FxPlayerManager;
import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.platform.sdk.JaltalorActivity;
import com.jaltalor.platform.ui.activity.MusicPlayerActivity;
import com.jaltalor.platform.utils.router.PlayerEntrance;

/**
 * 页面导航助手
 */
public class NavigationHelper {

    public Activity mActivity;

    /**
     * Static, so it is shared by every helper; while it is null, startLoginActivity uses the H5
     * login flow.
     */
    public static Class<? extends Activity> loginClass;//登录Class
    /**
     * While this is null, MusicPlayerActivity is launched.
     */
    public static Class<? extends Activity> musicPlayerClass;//播放器Class

    /**
     * Each call builds a new helper; nothing is cached.
     */
    public static NavigationHelper instance(Activity activity) {
        return new NavigationHelper(activity);
    }

    public static void setLoginClass(Class<? extends Activity> loginClass) {
        NavigationHelper.loginClass = loginClass;
    }

    public static void setMusicPlayerClass(Class<? extends Activity> musicPlayerClass) {
        NavigationHelper.musicPlayerClass = musicPlayerClass;
    }

    public NavigationHelper(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * 跳转到播放器界面
     */
    public static void startMusicPlayerActivity(final Activity activity) {
        // Opens the player without consulting the flavor's player-entrance task.
        startMusicPlayerActivity(activity, false);
    }

    /**
     * 跳转到播放器界面
     *
     * @param checkPlayerEntrance 是否校验"播放器入口"
     */
    public static void startMusicPlayerActivity(final Activity activity, boolean checkPlayerEntrance) {
        //播放器入口校验处理
        if (checkPlayerEntrance) {
            Logger.d("NavigationHelper", "startMusicPlayerActivity() activity", activity);
            // The flavor router may supply an entrance task; if its onPlayerEntranceClick returns
            // true, the click counts as handled and the native player is not opened.
            PlayerEntrance mPlayerEntrance = FlavorConfig.getFlavorRouter().getPlayerEntranceTask();
            if (mPlayerEntrance != null) {
                if (mPlayerEntrance.onPlayerEntranceClick(activity)) {
                    return;
                }
            }
        }
        //跳转到原生播放器
        FxPlayerManager.getInstance(activity).getCurrentPlayable(new PlayableCallback() {
            @Override
            public void onSuccess(Playable playable) {
                if (playable == null) {
                    return;
                }
                MyFMComponent component = MyFMComponent.Instance.INSTANCE;
                // When the FM component reports that it opens its own page for this activity, the
                // native player is skipped.
                if (component != null && component.needOpenFMPage(activity)) {
                    return;
                }
                // The static field is read once into a local, so the null check and the launch see
                // the same class.
                Class<? extends Activity> musicPlayerClassTemp = musicPlayerClass;
                if (musicPlayerClassTemp == null) {
                    musicPlayerClassTemp = MusicPlayerActivity.class;
                }
                activity.startActivity(new Intent(activity, musicPlayerClassTemp));
            }
        });
    }

    public Activity getActivity() {
        return mActivity;
    }

    public void onBackPressed() {
        // JaltalorActivity routes back presses through its helper; any other activity gets the system
        // back.
        if (mActivity instanceof JaltalorActivity) {
            ((JaltalorActivity) mActivity).getJaltalorActivityHelper().onBackPressed();
        } else {
            mActivity.onBackPressed();
        }
    }

    /**
     * 开启子界面
     */
    public void startFragment(Fragment fragment) {
        // DataFragment instances are never shown here; they are only logged.
        if (fragment instanceof DataFlavorRouter.DataFragment) {
            Logger.v("NavigationHelper", "startFragment() is DataFragment");
            return;
        }
        if (mActivity instanceof JaltalorActivity) {
            ((JaltalorActivity) mActivity).getJaltalorActivityHelper().startFragment(fragment);
        } else {
            // Outside an JaltalorActivity the fragment is not shown; only a warning is logged.
            Logger.w("NavigationHelper", "startFragment() invalid.", fragment, mActivity);
        }
    }

    /**
     * 跳转到登录界面
     */
    public void startLoginActivity() {
        // With no login class registered, login is delegated to H5LoginImpl instead of an explicit
        // intent.
        if (loginClass == null) {
            H5LoginImpl.getInstance().login(mActivity);
        } else {
            Intent intent = new Intent(mActivity, loginClass);
            mActivity.startActivity(intent);
        }
    }
}
