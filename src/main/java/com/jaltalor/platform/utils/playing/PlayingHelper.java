/*
 * Tracks whether the player's current playlist belongs to one album and chapter type, and feeds
 * that to a list adapter so it can mark the playing row. The constructor builds the playlist tag
 * and compares it with the player's tag. Only on a match does it register a player listener; that
 * listener's callbacks recompute the match and refresh the adapter. The adapter gets a PlayingItem
 * that reads the shared hasPlayCurrentAlbum flag on every call. The listener stays attached to the
 * singleton player manager until unregisterPlayListener runs.
 */
package com.jaltalor.platform.utils.playing;

import com.jaltalor.platform.player.audio.core.local.FxPlayerManager;
import com.jaltalor.platform.player.audio.entity.PlayerExtra;
import com.jaltalor.platform.player.audio.util.SimpleAlbumListener;
import com.jaltalor.platform.utils.AppInstance;

/**
 * 判断播放条目状态
 */
public class PlayingHelper {

    /**
     * Built from album id and chapter type; isEqualsAlbum compares it with the player's playing
     * tag.
     */
    private final String mPlayListTag;
    /**
     * The PlayingItem reads this flag on each call, so a change shows on the next adapter refresh.
     */
    protected boolean hasPlayCurrentAlbum = false;
    private SimpleAlbumListener mPlayerListener;
    private EnablePlayingAdapter enablePlayingAdapter;

    public PlayingHelper(String albumId, byte chapterType) {
        mPlayListTag = PlayerExtra.getTag(albumId, chapterType);
        // If another list is playing, no listener is registered here; onClickPlaying can add it
        // later.
        hasPlayCurrentAlbum = isEqualsAlbum();
        if (hasPlayCurrentAlbum) {
            registerPlayListener();
        }
    }

    /**
     * The adapter must be non-null: it gets its playing item at once, and listener callbacks
     * refresh it afterwards.
     */
    public void setEnablePlayingAdapter(EnablePlayingAdapter adapter) {
        enablePlayingAdapter = adapter;
        adapter.setPlayingItem(getPlayingItem());
    }

    /**
     * The listener is created once, but addListener runs on every call, so the same instance is
     * passed to the manager again on repeated calls.
     */
    public void registerPlayListener() {
        if (mPlayerListener == null) {
            mPlayerListener = new SimpleAlbumListener(new SimpleAlbumListener.PlayListListener() {
                @Override
                public void onListPositionChange() {
                    // The flag is recomputed before the redraw, so rows stop showing as playing
                    // once the player's tag no longer matches this list.
                    hasPlayCurrentAlbum = isEqualsAlbum();
                    if (enablePlayingAdapter != null) {
                        enablePlayingAdapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onPlayStateChange(boolean isTrackPlaying) {
                    if (enablePlayingAdapter != null) {
                        enablePlayingAdapter.notifyDataSetChanged();
                    }
                }
            });
        }
        FxPlayerManager.getInstance(AppInstance.sApplication).addListener(mPlayerListener);
    }

    public void unregisterPlayListener() {
        if (mPlayerListener != null) {
            FxPlayerManager.getInstance(AppInstance.sApplication).removeListener(mPlayerListener);
            // Cleared so a later registerPlayListener builds a fresh listener.
            mPlayerListener = null;
        }
    }

    /**
     * Each call returns a new item bound to this helper; while the flag is false it reports false
     * and a null track id whatever the player is doing.
     */
    private PlayingItem getPlayingItem() {
        return new PlayingItem() {

            @Override
            public boolean isPlaying() {
                return hasPlayCurrentAlbum ? FxPlayerManager.sIsPlaying() : false;
            }

            @Override
            public String getPlayingId() {
                return hasPlayCurrentAlbum ? FxPlayerManager.getPlayingTrackId() : null;
            }
        };
    }


    public String getPlayListTag() {
        return mPlayListTag;
    }

    public boolean hasPlayCurrentAlbum() {
        return hasPlayCurrentAlbum;
    }

    public boolean isEqualsAlbum(){
        // A null tag from the player gives false, because equals is called on this helper's tag.
        return mPlayListTag.equals(FxPlayerManager.getPlayingTag());
    }

    /**
     * 点击播放列表条目或顶部播放按钮后，应调用此方法。
     */
    public void onClickPlaying() {
        // Sets the flag without checking the player's tag; the next list position change
        // recomputes it from the real tag.
        hasPlayCurrentAlbum = true;
        registerPlayListener();
    }
}
