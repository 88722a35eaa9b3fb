/*
 * Handles a player entrance click by building an instance of the PlayerEntrance class registered
 * in WiFiPreference and delegating the click to it.
 */
package com.jaltalor.platform.flavor.wifi.config;

import android.app.Activity;

import com.jaltalor.platform.utils.Logger;
import com.jaltalor.platform.utils.router.PlayerEntrance;

import java.lang.reflect.Constructor;

public class PlayerEntranceImpl implements PlayerEntrance {

    @Override
    public boolean onPlayerEntranceClick(Activity activity) {
        Class<?> clazz = WiFiPreference.getInstance().getPlayerEntrance();
        Logger.v("PlayerEntranceImpl onPlayerEntranceClick()", activity, clazz);
        if (null != clazz) {
            try {
                // The registered class needs a public no-argument constructor, and a new instance
                // is made per click. Any exception, including one thrown by the delegate's own
                // handler, is logged and returns false.
                Constructor<?> constructor = clazz.getConstructor();
                PlayerEntrance playerEntrance =
                        (PlayerEntrance) constructor.newInstance();
                return playerEntrance.onPlayerEntranceClick(activity);
            } catch (Exception e) {
                Logger.d("PlayerEntranceImpl", "onPlayerEntranceClick()", activity, e);
                return false;
            }
        }
        return false;
    }

}
