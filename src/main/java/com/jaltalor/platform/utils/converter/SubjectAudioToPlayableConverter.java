/*
 * Maps subject audio beans onto Playable objects for the player, numbering each result from a
 * counter kept in the converter instance.
 */
package com.jaltalor.platform.utils.converter;

import com.jaltalor.platform.http.bean.net.dynpage.GetSubject;
import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.platform.utils.Converter;

public class SubjectAudioToPlayableConverter implements Converter<GetSubject.Audio, Playable> {

    /**
     * Next order number to assign; every convert call advances it and nothing resets it, so a
     * fresh instance numbers its results 0, 1, 2 and so on.
     */
    public int orderIndex = 0;

    @Override
    public Playable convert(GetSubject.Audio audio) {
        Playable t = new Playable();
        t.setId(audio.getOriginId());
        t.setTitle(audio.getName());
        t.setDuration(audio.getDuration());
        t.setSize(0);
        t.setArtist(audio.getArtist());
        t.setUrl(audio.getAudioUrl());
        t.setImgUrl(audio.getImgUrl());
        t.setPlayCount(audio.getPlaysCount());
        t.setOrderNum(orderIndex++);
        t.setAlbumId(audio.getOriginAlbumOriginId() == null ? "-1" : audio.getOriginAlbumOriginId());
        return t;
    }
}
