/*
 * Fans out a push request, made of an album, its audio list and a start index, to every registered
 * listener in registration order.
 */
package com.jaltalor.platform.sdk;

import com.jaltalor.platform.common.utils.NotProguard;
import com.jaltalor.platform.sdk.entity.XYAlbums;
import com.jaltalor.platform.sdk.entity.XYAudioEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 发送播放请求到小雅的控制类
 */
@NotProguard
public class XYPushAudioToDeviceManager {
    public List<XYPushAudioToDeviceListener> listenerList = new ArrayList<>();

    public static class SingletonHolder {
        /**
         * Created when SingletonHolder is first loaded, which happens on the first getInstance
         * call; class initialization runs that creation once.
         */
        public static XYPushAudioToDeviceManager instance = new XYPushAudioToDeviceManager();
    }

    public static XYPushAudioToDeviceManager getInstance() {
        return SingletonHolder.instance;
    }

    private XYPushAudioToDeviceManager() {

    }

    public void addListener(XYPushAudioToDeviceListener listener) {
        // Duplicates are detected with equals, so the same listener is notified at most once per
        // push.
        if (!listenerList.contains(listener)) {
            listenerList.add(listener);
        }
    }

    /**
     * 通知所有监听者推送音频到设备
     *
     * @param playIndex :需要开始播放的音频索引位置
     */
    public void notifyPushAudioCommonToDevice(XYAlbums albumCore, List<XYAudioEntity> audioEntityList, int playIndex) {
        if (listenerList.isEmpty()) {
            return;
        }
        // Listeners must not add or remove listeners from inside the callback, since the for-each
        // over the ArrayList would then throw ConcurrentModificationException.
        for (XYPushAudioToDeviceListener listener : listenerList) {
            listener.pushAudioCommonToDevice(albumCore, audioEntityList, playIndex);
        }
    }

    public void removeListener(XYPushAudioToDeviceListener listener) {
        listenerList.remove(listener);
    }

}
