/*
 * Pushes an album's tracks to a device. push turns the Album into an XYAlbums header marked unpaid
 * and converts each Track into an XYAudioEntity. It then hands both, with the position unchanged,
 * to the XYPushAudioToDeviceManager singleton. The nested converter is public and static, and
 * SearchTrackFragmentTask reuses it for search results.
 */
package com.jaltalor.platform.flavor.wifi.task;

import com.jaltalor.platform.http.bean.xmlyres.album.Album;
import com.jaltalor.platform.http.bean.xmlyres.album.SubordinatedAlbum;
import com.jaltalor.platform.http.bean.xmlyres.track.Track;
import com.jaltalor.platform.sdk.XYPushAudioToDeviceManager;
import com.jaltalor.platform.sdk.entity.XYAlbums;
import com.jaltalor.platform.sdk.entity.XYAudioEntity;
import com.jaltalor.platform.utils.Converter;
import com.jaltalor.platform.utils.ConverterManager;
import com.jaltalor.platform.utils.converter.TrackToPlayableConverter;

import java.util.List;

public class AlbumDetailFragmentTask {

    public void push(Album album, List<Track> tracks, int position) {
        XYAlbums xyAlbums = parseXYAlbum(album);
        List<XYAudioEntity> xyAudioEntities = parseAudioEntityList(tracks, album.getValidCover());
        XYPushAudioToDeviceManager.SingletonHolder.instance.notifyPushAudioCommonToDevice(xyAlbums, xyAudioEntities, position);
    }

    private List<XYAudioEntity> parseAudioEntityList(List<Track> tracks, String albumImgUrl) {
        return ConverterManager.parseToList(new TrackToXYAudioEntityConverter(albumImgUrl), tracks);
    }

    private XYAlbums parseXYAlbum(Album album) {
        XYAlbums xyAlbums = new XYAlbums();
        xyAlbums.setAlbumId(String.valueOf(album.getId()));
        xyAlbums.setAlbumName(album.getAlbumTitle());
        xyAlbums.setAlbumImgUrl(album.getValidCover());
        // The include-track count is narrowed to int for the header.
        xyAlbums.setTotalTracks((int)album.getIncludeTrackCount());
        xyAlbums.setShouldPaid(false);
        return xyAlbums;
    }

    /**
     * Copies one Track into an XYAudioEntity. The play URL comes from
     * TrackToPlayableConverter.getAdjustPlayUrl and the image from the track's own cover.
     */
    public static class TrackToXYAudioEntityConverter implements Converter<Track, XYAudioEntity> {

        public String albumImgUrl;

        public TrackToXYAudioEntityConverter(String albumImgUrl) {
            this.albumImgUrl = albumImgUrl;
        }

        @Override
        public XYAudioEntity convert(Track track) {
            XYAudioEntity xyAudioEntity = new XYAudioEntity();
            xyAudioEntity.setId(String.valueOf(track.getDataId()));
            xyAudioEntity.setTitle(track.getTrackTitle());
            // A track without an announcer gets a null artist instead of failing.
            xyAudioEntity.setArtist((track.getAnnouncer() == null) ? null : track.getAnnouncer().getNickname());
            xyAudioEntity.setUrl(TrackToPlayableConverter.getAdjustPlayUrl(track));
            xyAudioEntity.setImgUrl(track.getValidCover());
            xyAudioEntity.setShouldPaid(false);
            xyAudioEntity.setDuration(track.getDuration());
            // The download size is likewise narrowed to int.
            xyAudioEntity.setSize((int) track.getDownloadSize());
            SubordinatedAlbum trackAlbum = track.getAlbum();
            // Album id and title are set only when the track carries its album; otherwise they
            // stay as XYAudioEntity leaves them.
            if (trackAlbum != null) {
                xyAudioEntity.setAlbumId(String.valueOf(trackAlbum.getAlbumId()));
                xyAudioEntity.setAlbumTitle(trackAlbum.getAlbumTitle());
            }
            return xyAudioEntity;
        }
    }
}
