/*
 * Turns an album record from the network list into the UI's Album bean. The int given at
 * construction becomes the included track count of every album converted, and the play count is
 * always set to zero. The single image URL fills all four cover sizes, and the tags text is used
 * as the announcer nickname.
 */
package com.jaltalor.platform.flavor.wifi.ui.fragment;

import com.jaltalor.platform.http.bean.net.album.XyAlbumAudioList;
import com.jaltalor.platform.http.bean.xmlyres.album.Album;
import com.jaltalor.platform.http.bean.xmlyres.album.Announcer;
import com.jaltalor.platform.utils.Converter;

public class AlbumConverter implements Converter<XyAlbumAudioList.Album,Album> {

    public final XyAlbumDetailFragment fragment;
    public final int playCount;

    public AlbumConverter(XyAlbumDetailFragment fragment, int playCount) {
        this.fragment = fragment;
        this.playCount = playCount;
    }

    @Override
    public Album convert(XyAlbumAudioList.Album source) {
        final Album album = new Album();
        album.setId(  source.getIdentityId()  );
        album.setAlbumTitle( source.getName() );

        album.setAlbumIntro(source.getDescription());
        // Every album this converter produces gets the same track count, the one passed to the
        // constructor.
        album.setIncludeTrackCount(playCount);
        album.setPlayCount(0L);
        final Announcer announcer = new Announcer();
        // The tags text is stored as the announcer nickname, which the album header shows under
        // the title.
        announcer.setNickname(source.getTags());
        album.setAnnouncer(announcer);

        album.setCoverUrl(source.getImgUrl());
        album.setCoverUrlLarge(source.getImgUrl());
        album.setCoverUrlMiddle(source.getImgUrl());
        album.setCoverUrlSmall(source.getImgUrl());
        return album;
    }

}
