/*
 * Holds version data for tracking configs. OsInfo describes a platform as TYPE_NATIVE (1) or
 * TYPE_RN (2), with a version and a bundle. VersionInfos wraps a list of VersionInfo together with
 * a ret code and a message. VersionInfo names a bundle, its version value and a config id, and
 * Gson maps the JSON key "value" onto versionValue.
 */
package com.ximalaya.ting.android.xmtrace.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ConfigInfo {
    public static int TYPE_NATIVE = 1;
    public static int TYPE_RN = 2;

    public static class OsInfo {
        public int type;
        public String version;
        public String bundle;

        public OsInfo(int type, String version, String bundle) {
            this.type = type;
            this.version = version;
            this.bundle = bundle;
        }

        /**
         * Copies the version and bundle name from the RNInfo and fixes type to TYPE_RN.
         */
        public OsInfo(RNInfo rnInfo) {
            this.type = TYPE_RN;
            this.version = rnInfo.getRnVersion();
            this.bundle = rnInfo.getRnBundleName();
        }
    }

    public static class VersionInfos {
        public int ret;

        public String msg;

        public List<VersionInfo> data;
    }

    public static class VersionInfo {
        //bundle 版本号
        @SerializedName("value")
        public String versionValue;

        public String bundle;


        public int type;

        //对应的 configId
        public int cid;

        public String bundleVersion;


        public VersionInfo() {
        }

        public VersionInfo(String value, String bundle) {
            this.bundle = value;
            this.bundleVersion = bundle;
        }

        public VersionInfo(String bundle, String value, int configId) {
            this.bundle = bundle;
            this.versionValue = value;
            this.cid = configId;
        }

        public VersionInfo(String type, String bundle, String value, int configId) {
            this.versionValue = type;
            this.bundle = bundle;
            this.versionValue = value;
            this.cid = configId;
        }

        public String getBundle() {
            return bundle;
        }

        public void setBundle(String bundle) {
            this.bundle = bundle;
        }

        /**
         * Equality looks only at versionValue. Two infos with different bundle, type or cid but
         * the same value are equal, and two null values also count as equal.
         */
        @Override
        public boolean equals(Object obj) {
            if (!(obj instanceof VersionInfo)) {
                return false;
            }
            VersionInfo other = (VersionInfo) obj;
            if (versionValue == null) {
                return (other.versionValue == null);
            }
            return versionValue.equals(other.versionValue);
        }
    }
}
