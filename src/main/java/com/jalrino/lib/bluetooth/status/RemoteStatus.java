/*
 * Mutable holder for a remote device's reported details; the constructor sets batteryThreshold to
 * 30 and the two counters to 0, and leaves the three strings null until they are assigned.
 */
package com.jalrino.lib.bluetooth.status;

public class RemoteStatus {
    public String boardName;
    public int batteryThreshold;
    public String hardwareRev;
    public String versionName;
    public int versionCode;
    public int featureSupport;

    public RemoteStatus() {
        batteryThreshold = 30;
        versionCode = 0;
        featureSupport = 0;
    }
}
