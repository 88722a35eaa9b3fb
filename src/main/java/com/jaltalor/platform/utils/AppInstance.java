/*
 * Holds the process-wide Application in a static field and derives the app's working directories
 * from it. setApplication must run before get, getBaseAppDir or getBaseSDCardDir, because they all
 * use the stored Application.
 */
package com.jaltalor.platform.utils;

import android.app.Application;
import android.os.Environment;

import java.io.File;

public class AppInstance {

    public static Application sApplication;
    public static LeakCanaryWrapper leakCanaryWrapper;

    /**
     * Creates the jaltalorPlatform folder under the internal files directory the first time it is
     * asked for.
     */
    public static File getBaseAppDir() {
        File files = sApplication.getFilesDir();
        File dir = new File(files, "jaltalorPlatform");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * Uses the jaltalorPlatform folder under the package's Android/data path on external storage
     * when that storage is mounted. Otherwise it logs a warning and falls back to the internal
     * directory.
     */
    public static File getBaseSDCardDir() {
        final File dir;
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            File sdCardDir = Environment.getExternalStorageDirectory();
            dir = new File(sdCardDir, "Android/data/" + sApplication.getPackageName() + "/jaltalorPlatform");
            if (!dir.exists()) {
                dir.mkdirs();
            }
        } else {
            Logger.w("App", "getBaseSDCardDir() ExternalStorage is Empty!");
            dir = getBaseAppDir();
        }
        return dir;
    }

    public static Application get() {
        return sApplication;
    }

    public static boolean setApplication(Application application) {
        AppInstance.sApplication = application;
        return true;
    }

    public static void watch(Object obj) {
        // Leak watching is disabled; nothing is watched.
    }
}
