/*
 * Pushes a listen-list column to a device. The column becomes an unpaid XYAlbums header, and every
 * Track becomes an XYAudioEntity tagged with that header's id and name. The position goes through
 * unchanged to XYPushAudioToDeviceManager.
 */
package com.jaltalor.platform.flavor.wifi.task;

import com.jaltalor.platform.http.bean.net.listenlist.V2ColumnsGetBatch;
import com.jaltalor.platform.http.bean.xmlyres.track.Track;
import com.jaltalor.platform.sdk.XYPushAudioToDeviceManager;
import com.jaltalor.platform.sdk.entity.XYAlbums;
import com.jaltalor.platform.sdk.entity.XYAudioEntity;
import com.jaltalor.platform.utils.Converter;
import com.jaltalor.platform.utils.ConverterManager;
import com.jaltalor.platform.utils.converter.TrackToPlayableConverter;

import java.util.ArrayList;
import java.util.List;

public class TrackListenListFragmentTask {

    public void push(V2ColumnsGetBatch.Columns column, List<Track> tracks, int position, int totalElements) {
        // The header total is the larger of the loaded count and the server total, so a partial
        // page does not shrink it. For example, 20 loaded tracks with totalElements 57 give 57,
        // and 20 with 0 give 20.
        XYAlbums xyAlbums = parseXYAlbum(column, Math.max(tracks.size(), totalElements));
        // The converter takes the header itself, so the entities' album fields follow the column,
        // not each track's own album.
        ArrayList<XYAudioEntity> xyAudioEntities = ConverterManager.parseToList(new TrackToXYAudioEntityConverter(xyAlbums.getAlbumImgUrl(), xyAlbums), tracks);
        XYPushAudioToDeviceManager.SingletonHolder.instance.notifyPushAudioCommonToDevice(xyAlbums, xyAudioEntities, position);
    }

    private XYAlbums parseXYAlbum(V2ColumnsGetBatch.Columns
                                          column, int totalSize) {
        XYAlbums xyAlbums = new XYAlbums();
        xyAlbums.setAlbumId(String.valueOf(column.getId()));
        xyAlbums.setAlbumName(column.getTitle());
        xyAlbums.setAlbumImgUrl(column.getValidCoverUrl());
        xyAlbums.setTotalTracks(totalSize);
        xyAlbums.setShouldPaid(false);
        return xyAlbums;
    }

    public static class TrackToXYAudioEntityConverter implements Converter<Track, XYAudioEntity> {

        public final XYAlbums album;
        public final String albumImgUrl;

        public TrackToXYAudioEntityConverter(String albumImgUrl, XYAlbums album) {
            this.albumImgUrl = albumImgUrl;
            this.album = album;
        }

        @Override
        public XYAudioEntity convert(Track track) {
            XYAudioEntity xyAudioEntity = new XYAudioEntity();
            xyAudioEntity.setId(String.valueOf(track.getDataId()));
            xyAudioEntity.setTitle(track.getTrackTitle());
            // A missing announcer leaves the artist null. The play URL comes from
            // TrackToPlayableConverter.getAdjustPlayUrl and the image from the track's cover.
            xyAudioEntity.setArtist((track.getAnnouncer() == null) ? null : track.getAnnouncer().getNickname());
            xyAudioEntity.setUrl(TrackToPlayableConverter.getAdjustPlayUrl(track));
            xyAudioEntity.setImgUrl(track.getValidCover());
            xyAudioEntity.setShouldPaid(false);
            xyAudioEntity.setDuration(track.getDuration());
            xyAudioEntity.setSize((int) track.getDownloadSize());
            // push always passes a header, so this check matters only when the converter is built
            // elsewhere with null.
            if (album != null) {
                xyAudioEntity.setAlbumId(String.valueOf(album.getAlbumId()));
                xyAudioEntity.setAlbumTitle(album.getAlbumName());
            }
            return xyAudioEntity;
        }
    }

}
