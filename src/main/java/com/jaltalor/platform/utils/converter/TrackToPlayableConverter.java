/*
 * Turns network track beans into Playable objects; the play URL comes from the nested play info
 * when there is one, and the cover comes from the converter's album URL unless that is null.
 */
package com.jaltalor.platform.utils.converter;

import com.jaltalor.platform.http.bean.xmlyres.album.SubordinatedAlbum;
import com.jaltalor.platform.http.bean.xmlyres.track.Track;
import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.platform.utils.Converter;

public class TrackToPlayableConverter implements Converter<Track, Playable> {

    public String albumImgUrl;

    /**
     * 传入的专辑封面地址优先于音频自身的封面地址。
     */
    public TrackToPlayableConverter(String albumImgUrl) {
        this.albumImgUrl = albumImgUrl;
    }

    @Override
    public Playable convert(Track track) {
        Playable t = new Playable();
        t.setId(String.valueOf(track.getDataId()));
        t.setTitle(track.getTrackTitle());
        t.setDuration(track.getDuration());
        // The long download size is narrowed to int, keeping only its low 32 bits.
        t.setSize((int) track.getDownloadSize());
        t.setArtist(track.getAnnouncer().getNickname());
        t.setUrl(getAdjustPlayUrl(track));
        t.setImgUrl(getAlbumImgUrl(albumImgUrl, track));
        t.setPlayCount(track.getPlayCount());
        t.setOrderNum(track.getOrderNum());
        SubordinatedAlbum album = track.getAlbum();
        // Without an album, the album id and title keep Playable's defaults.
        if (album != null) {
            t.setAlbumId(String.valueOf(album.getAlbumId()));
            t.setAlbumTitle(album.getAlbumTitle());
        }
        return t;
    }

    public String getAlbumImgUrl(String albumUrl, Track track) {
        return albumUrl == null ? track.getValidCover() : albumUrl;
    }

    /**
     * Static, so it needs no converter instance; it falls back to the track's own valid URL when
     * the track has no play info.
     */
    public static String getAdjustPlayUrl(Track track) {
        if (track.getPlayInfo() != null) {
            return track.getPlayInfo().getValidPlayUrl();
        }
        return track.getValidPlayUrl();
    }

}
