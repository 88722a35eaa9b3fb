/*
 * Stores the current location (city, longitude, latitude) and a destination point as strings in
 * the app's private "config" preferences, behind a lazily created singleton. Setters write with
 * apply, which updates the in-memory values at once and persists them to disk in the background.
 */
package com.miroria.app.phone.home.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceNavUtil {

    public static PreferenceNavUtil instance;
    /**
     * Static and reassigned by every constructor call, so it points at the file opened by the
     * latest construction.
     */
    public static SharedPreferences preferences;
    public static String locationCityKey = "locationCity";
    public static String longitudeKey = "longitude";
    public static String latitudeKey = "latitude";
    public static String endLatitudeKey = "endLatitude";
    public static String endLongitudeKey = "endLongitude";


    public PreferenceNavUtil(Context context) {
        preferences = context.getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    /**
     * Keeps the instance built from the first Context given; later arguments are ignored.
     */
    public static PreferenceNavUtil getInstance(Context context) {
        if (instance == null) {
            instance = new PreferenceNavUtil(context);
        }
        return instance;
    }
    /**
     * Destination coordinates and city default to an empty string when never set, whereas current
     * latitude and longitude default to "0".
     */
    public String getEndLatitude(){
        return preferences.getString(endLatitudeKey, "");
    }
    public String getEndLongitude(){
        return preferences.getString(endLongitudeKey, "");
    }
    public String getLatitude() {
        return preferences.getString(latitudeKey, "0");
    }

    public String getLocationCity() {
        return preferences.getString(locationCityKey, "");
    }

    public String getLongitude() {
        return preferences.getString(longitudeKey, "0");
    }

    public void setEndLatitude(String endLatitude){
        preferences.edit().putString(endLatitudeKey, endLatitude).apply();
    }
    public void setEndLongitude(String endLongitude){
        preferences.edit().putString(endLongitudeKey, endLongitude).apply();
    }
    /**
     * Values are stored as given; MyLocationUtils passes String.valueOf of a double, e.g. "39.9".
     */
    public void setLatitude(String latitude) {
        preferences.edit().putString(latitudeKey, latitude).apply();
    }

    public void setLocationCity(String city) {
        preferences.edit().putString(locationCityKey, city).apply();
    }

    public void setLongitude(String longitude) {
        preferences.edit().putString(longitudeKey, longitude).apply();
    }

}
