/*
 * Lists an album's tracks in TrackItemView rows. Each row is handed the playing source, the order
 * source and this adapter as its download lookup, and also as its album source when an album id
 * was given. Download state is cached per track id and filled from the download database on the
 * first lookup.
 */
package com.jaltalor.platform.ui.adapter;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.jaltalor.platform.filedownloader.DownloadManager;
import com.jaltalor.platform.http.bean.xmlyres.track.Track;
import com.jaltalor.platform.ui.adapter.view.album.TrackItemView;
import com.jaltalor.platform.ui.base.adapter.BaseRecyclerAdapter;
import com.jaltalor.platform.utils.playing.AlbumItem;
import com.jaltalor.platform.utils.playing.DownloadedItem;
import com.jaltalor.platform.utils.playing.EnablePlayingAdapter;
import com.jaltalor.platform.utils.playing.OrderItem;
import com.jaltalor.platform.utils.playing.PlayingItem;

import java.util.HashMap;
import java.util.Map;

public class TrackListAdapter extends BaseRecyclerAdapter<Track> implements EnablePlayingAdapter, DownloadedItem, AlbumItem {
    public PlayingItem playingItem;
    public OrderItem orderItem;
    public Map<String, Boolean> downloadMap = new HashMap<>();
    /**
     * May be null. In that case rows are not given this adapter as their album source, and
     * getAlbumId returns null.
     */
    public String albumId;

    public TrackListAdapter(Context context, String albumId) {
        super(context);
        this.albumId = albumId;
    }

    @Override
    public IViewHolderCallback getViewHolderCallback() {
        return new ViewHolderCallback() {
            @Override
            public View getRecyclerItemView(int viewType) {
                return new TrackItemView<Track>(context);
            }
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder.itemView instanceof TrackItemView) {
            TrackItemView trackItem = (TrackItemView) holder.itemView;
            trackItem.setPlayingItem(playingItem);
            trackItem.setDownloadedItem(this);
            //albumItem == null 是默认全部播放
            if (albumId != null) {
                // Because the album source is passed only here, a view bound while albumId is null
                // keeps whatever album source it was given before.
                trackItem.setAlbumItem(this);
            }
            trackItem.setOrderItem(orderItem);
        }
        super.onBindViewHolder(holder, position);
    }

    @Override
    public void setPlayingItem(PlayingItem playingItem) {
        this.playingItem = playingItem;
    }

    @Override
    public boolean hasDownload(String albumId, String trackId) {
        // The albumId parameter shadows the field, so the query uses the caller's value while the
        // cache is keyed by track id alone.
        Boolean down = downloadMap.get(trackId);
        if (down == null) {
            down = DownloadManager.getInstance().getDbController().queryHasDownload(albumId, trackId);
            downloadMap.put(trackId, down);
        }
        return down;
    }

    public void addHasDownload(String trackId) {
        // Marks the track as downloaded without querying the database, so later lookups for it
        // return true.
        downloadMap.put(trackId, true);
    }

    public void clearDownload() {
        downloadMap.clear();
    }

    @Override
    public String getAlbumId() {
        // Returns the constructor's album id unless the public field has been reassigned since.
        return albumId;
    }

    public void setOrderItem(OrderItem orderItem) {
        this.orderItem = orderItem;
    }
}
