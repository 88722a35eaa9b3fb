/*
 * Pushes a purchased album to a device, sending only the tracks the user may play. push marks the
 * header and the entities as paid and converts the tracks with a stateful converter. That
 * converter outputs null for locked tracks and records how each list index shifts. push then asks
 * the converter to translate the tapped position before handing everything to
 * XYPushAudioToDeviceManager.
 */
package com.jaltalor.platform.flavor.wifi.task;

import android.util.SparseIntArray;

import com.jaltalor.platform.http.bean.xmlyres.album.Album;
import com.jaltalor.platform.http.bean.xmlyres.album.SubordinatedAlbum;
import com.jaltalor.platform.http.bean.xmlyres.track.Track;
import com.jaltalor.platform.sdk.XYPushAudioToDeviceManager;
import com.jaltalor.platform.sdk.entity.XYAlbums;
import com.jaltalor.platform.sdk.entity.XYAudioEntity;
import com.jaltalor.platform.utils.Converter;
import com.jaltalor.platform.utils.ConverterManager;
import com.jaltalor.platform.utils.converter.TrackToPlayableConverter;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class BoughtAlbumDetailFragmentTask {

    /**
     * Data ids of tracks that can be played without authorization. It is read for every
     * unauthorized track, so it must be non-null whenever such a track is pushed.
     */
    public final Set<Long> freeTrackSet;

    public void push(Album album, List<Track> tracks, int position) {
        XYAlbums xyAlbums = parseXYAlbum(album);
        // A new converter for each push keeps its counters at zero. getRealPosition gives a
        // meaningful result only after parseToList has run this converter over the tracks.
        TrackToXYAudioEntityConverter converter = new TrackToXYAudioEntityConverter(freeTrackSet);
        ArrayList<XYAudioEntity> xyAudioEntities = ConverterManager.parseToList(converter, tracks);
        XYPushAudioToDeviceManager.SingletonHolder.instance.notifyPushAudioCommonToDevice(xyAlbums, xyAudioEntities, converter.getRealPosition(position));
    }

    public BoughtAlbumDetailFragmentTask(Set<Long> freeTrackSet) {
        this.freeTrackSet = freeTrackSet;
    }

    private XYAlbums parseXYAlbum(Album album) {
        XYAlbums xyAlbums = new XYAlbums();
        xyAlbums.setAlbumId(String.valueOf(album.getId()));
        xyAlbums.setAlbumName(album.getAlbumTitle());
        xyAlbums.setAlbumImgUrl(album.getValidCover());
        xyAlbums.setTotalTracks((int)album.getIncludeTrackCount());
        xyAlbums.setShouldPaid(true);
        return xyAlbums;
    }

    public static class TrackToXYAudioEntityConverter implements Converter<Track, XYAudioEntity> {

        public Set<Long> freeTrackSet;

        public TrackToXYAudioEntityConverter(Set<Long> freeTrackSet) {
            this.freeTrackSet = freeTrackSet;
        }

        @Override
        public XYAudioEntity convert(Track track) {
            // A playable track maps to its index minus the number of locked tracks seen before it.
            // For example, with tracks [playable, locked, playable], index 2 maps to 2 - 1 = 1,
            // and the locked index 1 maps to 0.
            if(track.isAuthorized() || freeTrackSet.contains(track.getDataId())) {
                newPlayPositionMap.put(playListIndex, playListIndex - nullUrlCount);
                playListIndex++;
                XYAudioEntity xyAudioEntity = new XYAudioEntity();
                xyAudioEntity.setId(String.valueOf(track.getDataId()));
                xyAudioEntity.setTitle(track.getTrackTitle());
                xyAudioEntity.setArtist((track.getAnnouncer() != null) ? track.getAnnouncer().getNickname() : null);
                xyAudioEntity.setUrl(TrackToPlayableConverter.getAdjustPlayUrl(track));
                xyAudioEntity.setImgUrl(track.getValidCover());
                xyAudioEntity.setShouldPaid(true);
                xyAudioEntity.setDuration(track.getDuration());
                xyAudioEntity.setSize((int) track.getDownloadSize());
                SubordinatedAlbum trackAlbum = track.getAlbum();
                if (trackAlbum != null) {
                    xyAudioEntity.setAlbumId(String.valueOf(trackAlbum.getAlbumId()));
                    xyAudioEntity.setAlbumTitle(trackAlbum.getAlbumTitle());
                }
                return xyAudioEntity;
            }
            // The count goes up before the mapping is recorded, so a locked track maps to the
            // previous playable slot. A locked track before any playable one maps to 0.
            nullUrlCount++;
            newPlayPositionMap.put(playListIndex, Math.max(0, playListIndex - nullUrlCount));
            playListIndex++;
            return null;
        }

        /**
         * The number of locked tracks seen so far and the next input index. Both only grow over
         * the converter's life.
         */
        public int nullUrlCount = 0;
        public int playListIndex = 0;
        public SparseIntArray newPlayPositionMap = new SparseIntArray();

        /**
         * An index that was never converted, such as one past the end of the list, maps to itself.
         */
        public int getRealPosition(int position){
            return newPlayPositionMap.get(position, position);
        }
    }
}
