/*
 * Pushes search-result tracks to a device without an album header. Each Track becomes an
 * XYAudioEntity through AlbumDetailFragmentTask's converter, and the position passes through
 * unchanged.
 */
package com.jaltalor.platform.flavor.wifi.task;

import com.jaltalor.platform.http.bean.xmlyres.track.Track;
import com.jaltalor.platform.sdk.XYPushAudioToDeviceManager;
import com.jaltalor.platform.sdk.entity.XYAudioEntity;
import com.jaltalor.platform.utils.ConverterManager;

import java.util.List;

public class SearchTrackFragmentTask {

    public void pushXYAudioEntity(List<Track> trackList, int position) {
        List<XYAudioEntity> audioEntityList = parseAudioEntityList(trackList);
        XYPushAudioToDeviceManager.SingletonHolder.instance.notifyPushAudioCommonToDevice(null, audioEntityList, position);
    }

    private List<XYAudioEntity> parseAudioEntityList(List<Track> trackList) {
        // Because no header is sent, entities take their album id and title from each track's own
        // album.
        return ConverterManager.parseToList(new AlbumDetailFragmentTask.TrackToXYAudioEntityConverter(null), trackList);
    }

}
