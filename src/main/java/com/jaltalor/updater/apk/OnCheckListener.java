package com.jaltalor.updater.apk;

/**
 * 版本检查结果。
 */
public interface OnCheckListener {
    void onExistNewVersion(VersionInfo info);

    void onKeepVersion();

    void onFailure(Exception e);

    /**
     * 新版本信息。
     */
    class VersionInfo {
        public String downloadUrl;
        public int versionCode;
        public String title;
        public String desc;
        public boolean forceUpdate;
        /**
         * 取消提示后，多少分钟内不再提示。
         */
        public int delayTipTimeInMinute;
    }
}
