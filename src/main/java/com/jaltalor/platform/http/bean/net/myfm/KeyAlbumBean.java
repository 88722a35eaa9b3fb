package com.jaltalor.platform.http.bean.net.myfm;

import com.jaltalor.platform.http.bean.xmlyres.track.Track;

import java.util.List;

/**
 * 一键听频道的下一批声音
 */
public class KeyAlbumBean {

    public List<Track> tracks;

    public List<Track> getTracks() {
        return tracks;
    }
}
