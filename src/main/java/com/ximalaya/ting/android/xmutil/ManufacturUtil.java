/*
 * Detects MIUI 10 from two system properties and caches the answer in a static field, so later
 * calls skip the lookup.
 */
package com.ximalaya.ting.android.xmutil;

public class ManufacturUtil {
        public static final String KEY_MIUI_VERSION_CODE = "ro.miui.ui.version.code";
        public static final String KEY_MIUI_VERSION_NAME = "ro.miui.ui.version.name";

        /**
         * 0 means not yet checked, 1 means not MIUI 10, 2 means MIUI 10.
         */
        public static int cachedIsMiui10 = 0;

        public static boolean isMiui10() {
            if (cachedIsMiui10 != 0) {
                return cachedIsMiui10 == 2;
            }
            try {
                // Matches when the version code is "8" or the version name is "V10"; a missing
                // code falls back to "7", which never matches.
                if ("8".equals(BuildProperties.getSystemProperty(KEY_MIUI_VERSION_CODE, "7"))
                        || "V10".equals(BuildProperties.getSystemProperty(KEY_MIUI_VERSION_NAME, ""))) {
                    cachedIsMiui10 = 2;
                }else {
                    cachedIsMiui10 = 1;
                }
            } catch (Exception e) {
                e.printStackTrace();
                cachedIsMiui10 = 1;
            }
            return cachedIsMiui10 == 2;
        }
}
