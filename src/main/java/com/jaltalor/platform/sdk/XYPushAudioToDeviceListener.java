package com.jaltalor.platform.sdk;

import com.jaltalor.platform.sdk.entity.XYAlbums;
import com.jaltalor.platform.sdk.entity.XYAudioEntity;

import java.util.List;

/**
 * 宿主实现：把专辑和声音列表推送到设备播放。
 */
public interface XYPushAudioToDeviceListener {
    void pushAudioCommonToDevice(XYAlbums albums, List<XYAudioEntity> audios, int playIndex);
}
