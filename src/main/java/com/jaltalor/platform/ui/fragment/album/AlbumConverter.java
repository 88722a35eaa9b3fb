/*
 * Maps an album record from the album audio list response into the Album model used by the detail
 * screen. Title, intro and id are copied, the track count comes from the constructor, play count
 * is fixed at 0, the tags fill the announcer nickname, and one image URL fills every cover size.
 */
package com.jaltalor.platform.ui.fragment.album;

import com.jaltalor.platform.http.bean.net.album.XyAlbumAudioList;
import com.jaltalor.platform.http.bean.xmlyres.album.Album;
import com.jaltalor.platform.http.bean.xmlyres.album.Announcer;
import com.jaltalor.platform.utils.Converter;

public class AlbumConverter implements Converter<XyAlbumAudioList.Album, Album> {

    public final XyAlbumDetailFragment outerFragment;
    public final int playCount;
    
    public AlbumConverter(XyAlbumDetailFragment outerFragment, int playCount) {
        this.outerFragment = outerFragment;
        this.playCount = playCount;
    }

    @Override
    public Album convert(XyAlbumAudioList.Album element) {
        Album infoAlbum = new Album();
        infoAlbum.setId(element.getIdentityId());
        infoAlbum.setAlbumTitle(element.getName());
        infoAlbum.setAlbumIntro(element.getDescription());
        // The count passed to the constructor becomes the included track count.
        infoAlbum.setIncludeTrackCount(playCount);
        infoAlbum.setPlayCount(0L);
        Announcer announcer = new Announcer();
        announcer.setNickname(element.getTags());
        infoAlbum.setAnnouncer(announcer);
        infoAlbum.setCoverUrl(element.getImgUrl());
        infoAlbum.setCoverUrlLarge(element.getImgUrl());
        infoAlbum.setCoverUrlMiddle(element.getImgUrl());
        infoAlbum.setCoverUrlSmall(element.getImgUrl());
        return infoAlbum;
    }
}
