package com.ximalaya.ting.android.xmutil;

/**
 * Supplies the channel written into the apk; BaseDeviceUtil asks it while no channel is set.
 */
public interface IChannelProvider {

    String getChannelInApk();
}
