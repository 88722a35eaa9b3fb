/*
 * Pushes an Xy album to a device. The Album becomes an unpaid XYAlbums header, and each
 * XyAlbumAudioList.Audio becomes an XYAudioEntity. Both then go, with the position unchanged, to
 * XYPushAudioToDeviceManager.
 */
package com.jaltalor.platform.flavor.wifi.task;

import com.jaltalor.platform.http.bean.net.album.XyAlbumAudioList;
import com.jaltalor.platform.http.bean.xmlyres.album.Album;
import com.jaltalor.platform.sdk.XYPushAudioToDeviceManager;
import com.jaltalor.platform.sdk.entity.XYAlbums;
import com.jaltalor.platform.sdk.entity.XYAudioEntity;
import com.jaltalor.platform.utils.Converter;
import com.jaltalor.platform.utils.ConverterManager;

import java.util.List;

public class XyAlbumDetailFragmentTask {

    public void push(Album album, List<XyAlbumAudioList.Audio> tracks, int position) {
        XYAlbums xyAlbums = parseXYAlbum(album);
        // The album is passed both for its cover and for the album fields of each entity.
        List<XYAudioEntity> xyAudioEntities = parseAudioEntityList(tracks, album.getValidCover(), album);
        XYPushAudioToDeviceManager.SingletonHolder.instance.notifyPushAudioCommonToDevice(xyAlbums, xyAudioEntities, position);
    }

    private List<XYAudioEntity> parseAudioEntityList(List<XyAlbumAudioList.Audio> tracks, String albumImgUrl, Album album) {
        return ConverterManager.parseToList(new TrackToXYAudioEntityConverter(albumImgUrl, album), tracks);
    }

    private XYAlbums parseXYAlbum(Album album) {
        XYAlbums xyAlbums = new XYAlbums();
        xyAlbums.setAlbumId(String.valueOf(album.getId()));
        xyAlbums.setAlbumName(album.getAlbumTitle());
        xyAlbums.setAlbumImgUrl(album.getValidCover());
        // The include-track count is narrowed to int. It is the album's reported total, not the
        // size of the audio list.
        xyAlbums.setTotalTracks((int)album.getIncludeTrackCount());
        xyAlbums.setShouldPaid(false);
        return xyAlbums;
    }

    /**
     * Unlike the Track converters, this one reads an Xy audio record, whose origin id and audio
     * URL are copied as they are.
     */
    public static class TrackToXYAudioEntityConverter implements Converter<XyAlbumAudioList.Audio, XYAudioEntity> {

        public final Album album;
        public final String albumImgUrl;

        public TrackToXYAudioEntityConverter(String albumImgUrl, Album album) {
            this.albumImgUrl = albumImgUrl;
            this.album = album;
        }

        @Override
        public XYAudioEntity convert(XyAlbumAudioList.Audio track) {
            XYAudioEntity xyAudioEntity = new XYAudioEntity();
            xyAudioEntity.setId(track.getOriginId());
            xyAudioEntity.setTitle(track.getName());
            xyAudioEntity.setArtist(track.getArtist());
            xyAudioEntity.setUrl(track.getAudioUrl());
            xyAudioEntity.setImgUrl(track.getImgUrl());
            xyAudioEntity.setShouldPaid(false);
            xyAudioEntity.setDuration(track.getDuration());
            // Size is fixed at 0, and the duration is copied directly from the record.
            xyAudioEntity.setSize(0);
            // Album id and title come from the Album given to the converter; with null, they stay
            // as XYAudioEntity leaves them.
            if(album != null) {
                xyAudioEntity.setAlbumId(String.valueOf(album.getId()));
                xyAudioEntity.setAlbumTitle(album.getAlbumTitle());
            }
            return xyAudioEntity;
        }
    }
}
