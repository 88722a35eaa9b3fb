/*
 * Holds the Wi-Fi flavor's switches behind a singleton that is created lazily from the application
 * context. The push-all flag and the player entrance class name persist in SharedPreferences and
 * are written synchronously with commit. The play button flag and itemClickToPlay live only in
 * this object. The play entrance flag is the static field on CommonTitleView, so it is shared with
 * that class.
 */
package com.jaltalor.platform.flavor.wifi.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.jaltalor.platform.utils.router.PlayerEntrance;
import com.jaltalor.platform.ui.view.CommonTitleView;
import com.jaltalor.platform.utils.AppInstance;
import com.jaltalor.platform.utils.Logger;

/**
 * Wi-Fi flavor settings. Some are stored in the "jaltalorWiFiPreference" file and others are kept
 * only in memory.
 */
public class WiFiPreference {

    public final SharedPreferences preference;
    public static WiFiPreference mInstance;
    public WiFiPreference(Context context){
        preference = context.getSharedPreferences("jaltalorWiFiPreference", Context.MODE_PRIVATE);
    }
    public static WiFiPreference getInstance(){
        // Creates the instance on first use from AppInstance.sApplication, so that field must be
        // set before the first call.
        if (null == mInstance){
            mInstance = new WiFiPreference(AppInstance.sApplication);
        }
        return mInstance;
    }

    public boolean showViewPushAllButton(){
        // Defaults to true until a value has been stored.
        return preference.getBoolean("showViewPushAllButton", true);
    }

    public void setShowViewPushAllButton(boolean showViewPushAllButton){
        preference.edit().putBoolean("showViewPushAllButton", showViewPushAllButton).commit();
    }

    /**
     * Sets the in-memory class and persists its name, so a later process can restore it. Passing
     * null clears both the field and the stored key.
     */
    public <T extends PlayerEntrance> void setPlayerEntrance(Class<T> clazz){
        this.playerEntranceClazz = clazz;
        Logger.v("PlayerEntranceImpl setPlayerEntrance()",
                clazz, (clazz != null ? clazz.getName() : "null"));
        if (null == clazz){
            preference.edit().remove("playerEntranceClazz").commit();
        }else {
            preference.edit().putString("playerEntranceClazz", clazz.getName()).commit();
        }
    }

    public Class playerEntranceClazz;
    /**
     * Prefers the in-memory class. Otherwise it resolves the stored name with Class.forName and
     * does not cache the result, so each such call resolves the name again. A missing or
     * unloadable name yields null.
     */
    public <T extends PlayerEntrance> Class<T> getPlayerEntrance(){
        Logger.v("PlayerEntranceImpl getPlayerEntrance()",
                playerEntranceClazz, (playerEntranceClazz != null ? playerEntranceClazz.getName()
                        : "null"));
        if (playerEntranceClazz != null){
            return playerEntranceClazz;
        }
        String clazzStr = preference.getString("playerEntranceClazz", null);
        Logger.v("PlayerEntranceImpl getPlayerEntrance() mmm", clazzStr);
        if (null != clazzStr){
            try {
                return (Class<T>) Class.forName(clazzStr);
            } catch (ClassNotFoundException e) {
                Logger.d("PreferenceTag", "getPlayerEntrance()", e);
                return null;
            }
        }
        return null;
    }

    public boolean showPlayButton = true;
    public void setShowPlayButton(boolean showPlayButton){
        this.showPlayButton = showPlayButton;
    }
    public boolean showPlayButton(){
        return showPlayButton;
    }
    public void setShowPlayEntrance(boolean showPlayEntrance){
        CommonTitleView.showPlayEntrance = showPlayEntrance;
    }
    public boolean showPlayEntrance(){
        return CommonTitleView.showPlayEntrance;
    }

    public boolean itemClickToPlay = true;

}
