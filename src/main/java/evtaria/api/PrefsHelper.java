/*
 * Writes string values into one private SharedPreferences file named by prefsName.
 */
package evtaria.api;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreference
 */
public final class PrefsHelper {

    public static String prefsName = "XiaoyaosSDK";

    public static final boolean saveString(Context context, String key, String value) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sharedPreferences.edit();
        edit.putString(key, value);
        // commit writes synchronously and returns whether the write succeeded, so the caller gets
        // the result but blocks until then.
        return edit.commit();
    }

}
