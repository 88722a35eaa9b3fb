/*
 * Keeps the current playlist, its page info, an album tag and a type byte in memory and copies
 * them into SharedPreferences. Each getter loads its field from its key the first time it is used
 * while still null, or -1 for the type. Both setters and addPlaylist rewrite all four keys at once
 * through saveToCache. The constructor loads only the list and the type in advance.
 */
package com.jaltalor.platform.player.audio.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.platform.player.audio.entity.PlaylistPage;

import java.util.ArrayList;
import java.util.List;

public class PlayCache {
    public ArrayList<Playable> playableList;
    public PlaylistPage playlistPage;
    public String albumTag;
    public SharedPreferences mSharedPreferences;
    /**
     * -1 marks the type as not yet loaded.
     */
    public byte type = -1;

    public PlayCache(Context context) {
        mSharedPreferences = context.getSharedPreferences("JaltalorMusicPlayerHistory.conf", Context.MODE_PRIVATE);
        // albumTag and playlistPage are not loaded here, so the log below shows them as null until
        // their getters run.
        getPlayableList();
        getType();
        // The guard avoids the toJson work when logging is off, since Logger's arguments are built
        // in any case.
        if (Logger.MODE_DEVELOPER) {
            Logger.v("PlayCache", "init()",
                    playableList == null ? "null" : playableList.size(), type, albumTag,
                    GsonHelper.toJson(playlistPage));
        }
    }

    /**
     * @param list 数据
     * @return 数据列表
     */
    private ArrayList<Playable> getArrayList(List<Playable> list) {
        if (list == null) {
            return null;
        }
        // An ArrayList is kept as the same instance, so the caller's later edits to it show up
        // here without being saved.
        return list instanceof ArrayList ? (ArrayList<Playable>) list : new ArrayList<Playable>(list);
    }

    private void saveToCache() {
        if (Logger.MODE_DEVELOPER) {
            Logger.v("PlayCache", "saveToCache()",
                    playableList == null ? "null" : playableList.size(), type, albumTag,
                    GsonHelper.toJson(playlistPage));
        }
        // apply writes in the background. A null list or page is stored as the text "null", which
        // reads back as null, and a null albumTag removes its key.
        mSharedPreferences.edit()
                .putString("playlist", GsonHelper.toJson(playableList))
                .putString("playlistPage", GsonHelper.toJson(playlistPage))
                .putString("albumTag", albumTag)
                .putInt("type", type)
                .apply();
    }

    /**
     * 添加列表
     *
     * @param start 是否添加到最前面
     * @param list  数据
     */
    public void addPlaylist(boolean start, List<Playable> list) {
        if (start) {
            // Needs a list loaded or set first, or it throws NullPointerException. With start true
            // the new items go in front in their own order: [C] plus [A,B] gives [A,B,C].
            playableList.addAll(0, list);
        } else {
            playableList.addAll(list);
        }
        saveToCache();
    }

    public String getAlbumTag() {
        if (albumTag == null) {
            // While the key is missing this stays null, and each call reads the preferences again.
            albumTag = mSharedPreferences.getString("albumTag", null);
        }
        return albumTag;
    }

    /**
     * 获取当前播放列表
     *
     * @return 数据列表
     */
    public ArrayList<Playable> getPlayableList() {
        if (playableList == null) {
            String json = mSharedPreferences.getString("playlist", null);
            // A missing or empty key returns null and leaves the field null, so later calls try
            // again; a failed parse also gives null.
            if (TextUtils.isEmpty(json)) {
                return playableList;
            }
            playableList = getArrayList(GsonHelper.fromJsonArray(json, Playable.class));
        }
        return playableList;
    }

    /**
     * 获取当前播放列表分页
     *
     * @return 数据列表分页
     */
    public PlaylistPage getPlaylistPage() {
        if (playlistPage == null) {
            String json = mSharedPreferences.getString("playlistPage", null);
            if (TextUtils.isEmpty(json)) {
                return playlistPage;
            }
            playlistPage = GsonHelper.fromJson(json, PlaylistPage.class);
        }
        return playlistPage;
    }

    public byte getType() {
        if (type == -1) {
            // The value was saved from a byte, so the cast loses nothing. A stored or missing -1
            // keeps the marker, and the key is read again on the next call.
            type = (byte) mSharedPreferences.getInt("type", -1);
        }
        return type;
    }

    public void setPlaylist(List<Playable> list) {
        // Only the list is replaced; saveToCache still writes the page, tag and type from their
        // in-memory values.
        this.playableList = getArrayList(list);
        saveToCache();
    }

    public void setPlaylist(List<Playable> list, PlaylistPage playlistPage, String albumTag, byte type) {
        this.playableList = getArrayList(list);
        this.playlistPage = playlistPage;
        this.albumTag = albumTag;
        this.type = type;

        saveToCache();
    }
}
