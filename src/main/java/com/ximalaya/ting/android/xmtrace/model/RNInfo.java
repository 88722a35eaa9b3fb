/*
 * Pairs a bundle name with its version. At construction it builds a matching
 * ConfigInfo.VersionInfo through that class's two-string constructor, which stores the bundle name
 * in bundle and the version in bundleVersion. A later setRnVersion changes only rnVersion, so
 * configVersion stays as built unless setConfigVersion replaces it.
 */
package com.ximalaya.ting.android.xmtrace.model;

/**
 * rn 信息
 *
 */
public class RNInfo extends BaseModel {
    public String rnVersion; //rn 版本
    public String rnBundleName; // 名称
    public ConfigInfo.VersionInfo configVersion;

    public RNInfo(String rnVersion, String rnBundleName) {
        this.rnVersion = rnVersion;
        this.rnBundleName = rnBundleName;
        configVersion = new ConfigInfo.VersionInfo(rnBundleName, rnVersion);
    }

    public ConfigInfo.VersionInfo getConfigVersion() {
        return configVersion;
    }

    public String getRnBundleName() {
        return rnBundleName;
    }

    public String getRnVersion() {
        return rnVersion;
    }

    public void setConfigVersion(ConfigInfo.VersionInfo configVersion) {
        this.configVersion = configVersion;
    }

    public void setRnVersion(String rnVersion) {
        this.rnVersion = rnVersion;
    }

    @Override
    public String toString() {

        StringBuilder sb = new StringBuilder();
        sb.append("rnVersion=").append(rnVersion);
        sb.append(" rnBundleName=").append(rnBundleName);

        return sb.toString();
    }
}
