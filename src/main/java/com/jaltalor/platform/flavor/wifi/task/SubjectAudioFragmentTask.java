/*
 * Pushes a subject's audio list to a device as if it were an album. The subject entity becomes an
 * unpaid XYAlbums header, and each GetSubject.Audio becomes an XYAudioEntity stamped with that
 * header's id and the subject name. The converter receives the header's id string, not the numeric
 * entity id.
 */
package com.jaltalor.platform.flavor.wifi.task;

import com.jaltalor.platform.http.bean.net.dynpage.GetSubject;
import com.jaltalor.platform.sdk.XYPushAudioToDeviceManager;
import com.jaltalor.platform.sdk.entity.XYAlbums;
import com.jaltalor.platform.sdk.entity.XYAudioEntity;
import com.jaltalor.platform.utils.Converter;
import com.jaltalor.platform.utils.ConverterManager;

import java.util.List;

public class SubjectAudioFragmentTask {

    public void push(GetSubject.Entity entity, List<GetSubject.Audio> audios, int position) {
        XYAlbums xyAlbums = parseXYAlbum(entity);
        List<XYAudioEntity> xyAudioEntities = parseAudioEntityList(audios, entity.getName(), xyAlbums.getAlbumId());
        XYPushAudioToDeviceManager.SingletonHolder.instance.notifyPushAudioCommonToDevice(xyAlbums, xyAudioEntities, position);
    }

    private List<XYAudioEntity> parseAudioEntityList(List<GetSubject.Audio> audios, String albumTitle, String xyAlbumId) {
        return ConverterManager.parseToList(new TrackToXYAudioEntityConverter(albumTitle, xyAlbumId), audios);
    }

    private XYAlbums parseXYAlbum(GetSubject.Entity entity) {
        XYAlbums xyAlbums = new XYAlbums();
        xyAlbums.setAlbumId(String.valueOf(entity.getId()));
        xyAlbums.setAlbumName(entity.getName());
        xyAlbums.setAlbumImgUrl(entity.getImgUrl());
        // The track total counts the entity's own audio list, or 0 when it is absent, not the
        // audios argument passed to push.
        xyAlbums.setTotalTracks(entity.getAudios() == null ? 0 : entity.getAudios().size());
        xyAlbums.setShouldPaid(false);
        return xyAlbums;
    }

    /**
     * This is an inner class, so instances exist only through an enclosing
     * SubjectAudioFragmentTask.
     */
    public class TrackToXYAudioEntityConverter implements Converter<GetSubject.Audio, XYAudioEntity> {

        public final String albumId;
        public final String subjectTitle;

        /**
         * Argument order is title first, then album id.
         */
        public TrackToXYAudioEntityConverter(String subjectTitle, String albumId) {
            this.albumId = albumId;
            this.subjectTitle = subjectTitle;
        }

        @Override
        public XYAudioEntity convert(GetSubject.Audio audio) {
            XYAudioEntity xyAudioEntity = new XYAudioEntity();
            // The id is the audio's origin id as it is, the URL is taken directly from the audio,
            // and the size is fixed at 0.
            xyAudioEntity.setId(audio.getOriginId());
            xyAudioEntity.setTitle(audio.getName());
            xyAudioEntity.setArtist(audio.getArtist());
            xyAudioEntity.setUrl(audio.getAudioUrl());
            xyAudioEntity.setImgUrl(audio.getImgUrl());
            xyAudioEntity.setShouldPaid(false);
            xyAudioEntity.setDuration(audio.getDuration());
            xyAudioEntity.setSize(0);
            xyAudioEntity.setAlbumId(albumId);
            xyAudioEntity.setAlbumTitle(subjectTitle);
            return xyAudioEntity;
        }

    }
}
