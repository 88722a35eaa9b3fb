/*
 * Builds Playable objects from downloaded track rows, taking the cover, album id and album title
 * from the one album row the converter was made with, so every track converted by one instance is
 * reported as part of that album.
 */
package com.jaltalor.platform.utils.converter;

import com.jaltalor.platform.database.download.entity.DownloadAlbumTable;
import com.jaltalor.platform.database.download.entity.DownloadTrackTable;
import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.platform.utils.Converter;

public class TrackTableToPlayableConverter implements Converter<DownloadTrackTable, Playable> {

    public final String albumImgUrl;
    public final DownloadAlbumTable albumTable;

    /**
     * The cover URL is read once here, while the album id and title are read from the row on each
     * convert call.
     */
    public TrackTableToPlayableConverter(DownloadAlbumTable albumTable) {
        albumImgUrl = albumTable.getImgUrl();
        this.albumTable = albumTable;
    }

    @Override
    public Playable convert(DownloadTrackTable track) {
        Playable t = new Playable();
        t.setId(track.getTrackId());
        t.setTitle(track.getTitle());
        t.setDuration(track.getDuration());
        t.setSize(track.getSize());
        t.setArtist(track.getArtist());
        t.setUrl(track.getPath());
        t.setImgUrl(albumImgUrl);
        t.setType(8192);
        t.setPlayCount(0L);
        t.setAlbumId(albumTable.getAlbumId());
        t.setAlbumTitle(albumTable.getTitle());
        return t;
    }
}
