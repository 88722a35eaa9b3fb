/*
 * A named Thread carrying the ConfigFileManager.DownloadInfo it was built with; run dereferences
 * it, so it must be non-null.
 */
package com.ximalaya.ting.android.xmtrace;

public class PollingThread extends Thread {

    public ConfigFileManager.DownloadInfo info;

    public PollingThread(String name, ConfigFileManager.DownloadInfo info) {
        super(name);
        this.info = info;
    }

    @Override
    public void run() {
        boolean isRn = info.isRn;
    }
}
