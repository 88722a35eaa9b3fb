/*
 * Keeps an ordered list of Playable items and a play order, mPlayOrder, which holds one playlist
 * index per item. `selected` is a position in mPlayOrder, not a playlist index. getSelectedIndex
 * and getSelectedTrack map that position through mPlayOrder, so the order is the identity in the
 * non-shuffle modes and a random permutation in SHUFFLE. The navigation and add methods shift
 * `selected` or append to both lists together, and calculateOrder rebuilds the order whenever the
 * mode changes between shuffled and unshuffled.
 */
package com.jaltalor.platform.player.audio.entity;

import android.text.TextUtils;

import com.jaltalor.platform.player.audio.util.Logger;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class Playlist implements Serializable {

    public static final String TAG = "Playlist";
    public static final long serialVersionUID = 1L;

    /**
     * 播放列表。
     */
    public ArrayList<Playable> playlist = null;

    /**
     * 播放顺序。
     */
    public ArrayList<Integer> mPlayOrder = new ArrayList<>();

    /**
     * 播放模式。
     */
    public PlaybackMode mPlaybackMode = PlaybackMode.NORMAL;

    /**
     * 当前播放顺序的下标。
     */
    public int selected = -1;

    /**
     * 构造。
     */
    public Playlist(final ArrayList<Playable> playables, final PlaybackMode playbackMode) {
        // Copies the given items into a new list, so later changes to the caller's list do not
        // affect this playlist; playables must not be null.
        if (Logger.MODE_DEVELOPER) {
            Logger.d(TAG, "Playlist constructor start");
        }
        playlist = new ArrayList<>();
        for (final Playable track : playables) {
            playlist.add(track);
        }
        if (playbackMode != null) {
            mPlaybackMode = playbackMode;
        } else {
            Logger.w("Playlist constructor playbackMode is null.");
        }
        // The order is still empty here, so it is built from scratch. In the non-shuffle modes
        // this sets selected to 0. In SHUFFLE, selected is -1 and stays -1 until getIndex turns it
        // into 0.
        calculateOrder(true);
        if (Logger.MODE_DEVELOPER) {
            Logger.d(TAG, "Playlist constructor stop");
        }
    }

    /**
     * 计算播放顺序。
     */
    private void calculateOrder(boolean recalculation) {
        // Runs only when the order is empty or a rebuild is requested. dest keeps the playlist
        // index of the current track, so the same track stays selected after the rebuild. For
        // example, with order [2,0,1] and selected 0, dest is 2; the identity order [0,1,2] then
        // gets selected 2, which is still track 2.
        if (mPlayOrder.isEmpty() || recalculation) {
            int dest = 0;
            if (!mPlayOrder.isEmpty()) {
                dest = selected == -1 ? selected : mPlayOrder.get(selected);
                mPlayOrder.clear();
            }

            //起初，播放顺序=播放列表
            for (int i = 0; i < this.size(); ++i) {
                mPlayOrder.add(i, i);
            }

            // A null mode, for example after deserialization, falls back to NORMAL.
            if (mPlaybackMode == null) {
                mPlaybackMode = PlaybackMode.NORMAL;
            }
            if (Logger.MODE_DEVELOPER) {
                Logger.d(TAG, "Playlist has been maped in " + mPlaybackMode + " mode.");
            }
            switch (mPlaybackMode) {
                case NORMAL:
                case SINGLE_REPEAT:
                case LIST_REPEAT:
                    selected = dest;
                    break;

                case SHUFFLE:
                    if (Logger.MODE_DEVELOPER) {
                        Logger.d(TAG, "Before shuffle: " + Arrays.toString(mPlayOrder.toArray()));
                    }
                    Collections.shuffle(mPlayOrder);
                    // This treats the old position as a track index, which matches the current
                    // track when the previous order was the identity.
                    selected = mPlayOrder.indexOf(selected); //get new selected position
                    if (Logger.MODE_DEVELOPER) {
                        Logger.d(TAG, "After shuffle: " + Arrays.toString(mPlayOrder.toArray()));
                    }
                    break;
            }
        }
    }

    /**
     * Get index value for array.
     *
     * @return index value.
     */
    private int getIndex() {
        // Normalizes selected as a side effect: -1 for an empty list, and 0 when nothing is
        // selected in a non-empty list. Because of this, the getters that call it can change
        // state.
        if (this.isEmpty()) selected = -1;
        if (selected == -1 && !isEmpty()) selected = 0;
        return selected;
    }

    /**
     * A stream without mPlayOrder leaves the field null, because field initializers do not run
     * during deserialization, so the order is rebuilt from the restored list.
     */
    private void readObject(ObjectInputStream objectInputStream) throws IOException, ClassNotFoundException {
        objectInputStream.defaultReadObject();
        if (mPlayOrder == null) {
            if (Logger.MODE_DEVELOPER) Logger.d(TAG, "mPlayOrder is NULL");
            mPlayOrder = new ArrayList<>();
            calculateOrder(true);
        }
    }

    /**
     * Add playlist entry. (Single track)
     *
     * @param entry - Playlist entry.
     */
    public synchronized void addPlaylistEntry(final Playable entry) {
        // Null entries are ignored. The new item's playlist index, taken after the add, goes to
        // the end of the play order even in SHUFFLE, so the new item plays last.
        if (entry != null) {
            playlist.add(entry);
            //向mPlayOrder列表中添加一项playlist中的索引
            mPlayOrder.add(this.size() - 1);
        }
    }

    /**
     * Add single track.
     *
     * @param track - track.
     */
    public synchronized void addTrack(final Playable track) {
        // Unlike addPlaylistEntry, this adds the track even when it is null.
        playlist.add(track);
        mPlayOrder.add(this.size() - 1);
    }

    /**
     * Add Tracks.
     *
     * @param byIndex - true to insert the tracks at the head of the playlist.
     * @param tracks  - playlist tracks
     */
    public synchronized void addTracks(final boolean byIndex, List<Playable> tracks) {
        if (!byIndex) {
            // For example, with 3 existing items, two appended tracks get play-order entries 3 and
            // 4.
            int tempTrackIndex = playlist.size(); //Track index value must be after last track
            Iterator<Playable> iterator = tracks.iterator();
            while (iterator.hasNext()) {
                Playable track = iterator.next();
                playlist.add(track);
                mPlayOrder.add(tempTrackIndex);
                tempTrackIndex++;
            }
        } else {
            // dest must be computed before the insert, because isEmpty and getIndex read the old
            // list. With selected 2 and 3 tracks prepended, dest is 5, which is the same track
            // shifted right. On an empty list with 3 new tracks, dest is 2, the last inserted
            // track. The rebuild resets selected, so dest is assigned after it.
            int dest = isEmpty() ? tracks.size() - 1 : getIndex() + tracks.size();
            playlist.addAll(0, tracks);
            calculateOrder(true);
            selected = dest;
        }
    }

    /**
     * 获取播放列表
     */
    public List getAllTrackList() {
        // Returns the internal list itself, so edits made through it bypass mPlayOrder.
        return playlist;
    }

    /**
     * Get playlist tracks. Make sure this playlist have tracks.
     */
    public Playable[] getAllTracks() {
        Playable[] tracks = new Playable[playlist.size()];
        playlist.toArray(tracks);
        return tracks;
    }

    /**
     * Get playback mode of playlist
     *
     * @return Playback mode of current playlist
     */
    public PlaybackMode getPlaylistPlaybackMode() {
        return mPlaybackMode;
    }

    /**
     * Get index of current selected track.
     *
     * @return Index value.
     */
    public synchronized int getSelectedIndex() {
        // Converts the play-order position into a playlist index, or returns -1 when the list is
        // empty.
        int selected = getIndex();
        return selected == -1 ? selected : mPlayOrder.get(selected);
    }

    /**
     * Get selected track.
     *
     * @return Selected track (Could return null)
     */
    public synchronized Playable getSelectedTrack() {
        int selected = getIndex();
        if (selected == -1) return null;
        selected = mPlayOrder.get(selected);
        return selected == -1 ? null : this.playlist.get(selected);
    }

    /**
     * 获取指定位置上的节目。
     */
    public Playable getTrack(final int index) {
        // index is a playlist index, not a play-order position; a value out of range makes
        // ArrayList throw IndexOutOfBoundsException.
        return this.playlist.get(index);
    }

    /**
     * Ask playlist about having tracks.
     *
     * @return true - playlist is empty.
     */
    public boolean isEmpty() {
        return playlist.size() == 0;
    }

    /**
     * 询问当前位置是否已经到了最后。
     */
    public boolean isLastTrackOnList() {
        // Compares the play-order position, so in SHUFFLE this means last in the shuffled order,
        // not last in the list.
        return selected == this.size() - 1;
    }

    /**
     * Remove track by index value.
     *
     * @param index - index value of track in playlist.
     */
    public void remove(final int index) {
        // index is a playlist index. The entry is removed from both lists, and every higher index
        // in the order is shifted down by one; for example, order [2,0,1] with index 0 removed
        // becomes [2,1] and then [1,0].
        if (playlist == null || playlist.size() <= index || index < 0) return;
        if (selected >= index) selected--;
        playlist.remove(index);
        // Boxing makes this call remove(Object), which removes the entry holding this value,
        // rather than remove(int), which removes by position.
        mPlayOrder.remove(Integer.valueOf(index));
        for (int i = 0; i < mPlayOrder.size(); i++) {
            if (mPlayOrder.get(i) > index) mPlayOrder.set(i, mPlayOrder.get(i) - 1);
        }
    }

    /**
     * Select track on playlist.
     *
     * @param index - track index value.
     */
    public synchronized void select(int index) {
        if (isEmpty()) return;
        if (index < 0 || index >= playlist.size()) {
            Logger.d(TAG, "Playlist select() ", index, playlist.size());
            return;
        }
        // Converts a playlist index into its position in the play order.
        selected = mPlayOrder.indexOf(index);
    }

    /**
     * 选择下一首歌。
     */
    public synchronized void selectNext() {
        if (isEmpty()) return;
        selected++;
        // Wraps around; for example, with 3 items, position 2 moves to 0.
        selected %= playlist.size();
    }

    /**
     * 选中已存在列表中的音频，或添加新的音频并选中。
     *
     * @param playable The track which need to play.
     */
    public synchronized void selectOrAdd(final Playable playable) {
        // Matches on id with TextUtils.equals, which also treats two null ids as equal. The first
        // match is selected; with no match the track is appended and selected by its new last
        // index.
        for (int i = 0; i < playlist.size(); ++i) {
            if (TextUtils.equals(playlist.get(i).getId(), playable.getId())) {
                select(i);
                return;
            }
        }
        addTrack(playable);
        select(playlist.size() - 1);
    }

    /**
     * 选择上一首歌。
     */
    public synchronized void selectPrev() {
        if (isEmpty()) return;
        // Wraps from the first position to the last.
        if (--selected < 0)
            selected = playlist.size() - 1;
    }

    /**
     * 设置播放模式（顺序、随机、列表循环、单曲循环）。
     *
     * @param mode - Playback mode.
     */
    public synchronized void setPlaylistPlaybackMode(PlaybackMode mode) {
        if (Logger.MODE_DEVELOPER) {
            Logger.d(TAG, "(Set mode) selected = " + selected);
            Logger.d(TAG, "Plyback mode set on: " + mode);
        }
        // mode must not be null, because switching on a null enum throws NullPointerException. The
        // order is rebuilt only when the mode changes between SHUFFLE and one of the three
        // non-shuffle modes. Moving between NORMAL, SINGLE_REPEAT and LIST_REPEAT keeps the
        // current order and selection.
        boolean recalculation = false;
        switch (mode) {
            case SINGLE_REPEAT:
            case LIST_REPEAT:
            case NORMAL:
                // 如果原播放模式是随机的，要重新calculate顺序
                recalculation = mPlaybackMode == PlaybackMode.SHUFFLE;
                mPlaybackMode = mode;
                calculateOrder(recalculation);
                break;
            case SHUFFLE:
                //需要重新计算列表；
                recalculation = mPlaybackMode == PlaybackMode.NORMAL ||
                        mPlaybackMode == PlaybackMode.SINGLE_REPEAT ||
                        mPlaybackMode == PlaybackMode.LIST_REPEAT;
                mPlaybackMode = mode;
                calculateOrder(recalculation);
                break;
            default:
                mPlaybackMode = mode;
                calculateOrder(false);
                break;
        }
    }

    /**
     * Get size of list.
     */
    public int size() {
        // Returns 0 when the list is null, unlike isEmpty, which reads the list directly.
        return playlist == null ? 0 : playlist.size();
    }

}
