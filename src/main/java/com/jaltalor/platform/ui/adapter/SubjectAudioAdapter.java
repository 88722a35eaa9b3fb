/*
 * Lists the audio items of a subject page in SubjectAudioItemView rows. Before the base binding
 * runs, each row is handed the current playing source, the order source and this adapter as its
 * download lookup. Download state is cached per track id and read from the download database only
 * on a cache miss.
 */
package com.jaltalor.platform.ui.adapter;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.jaltalor.platform.filedownloader.DownloadManager;
import com.jaltalor.platform.http.bean.net.dynpage.GetSubject;
import com.jaltalor.platform.ui.adapter.view.dynpage.SubjectAudioItemView;
import com.jaltalor.platform.ui.base.adapter.BaseRecyclerAdapter;
import com.jaltalor.platform.utils.playing.DownloadedItem;
import com.jaltalor.platform.utils.playing.EnablePlayingAdapter;
import com.jaltalor.platform.utils.playing.OrderItem;
import com.jaltalor.platform.utils.playing.PlayingItem;

import java.util.HashMap;
import java.util.Map;

public class SubjectAudioAdapter extends BaseRecyclerAdapter<GetSubject.Audio> implements EnablePlayingAdapter, DownloadedItem {
    public PlayingItem playingItem;
    public OrderItem orderItem;
    /**
     * Maps track id to download state. addHasDownload sets an entry to true, and clearDownload
     * empties the map so states are queried again.
     */
    public Map<String, Boolean> downloadMap = new HashMap<>();

    public SubjectAudioAdapter(Context context) {
        super(context);
    }

    @Override
    public IViewHolderCallback getViewHolderCallback() {
        return new ViewHolderCallback() {
            @Override
            public View getRecyclerItemView(int viewType) {
                return new SubjectAudioItemView(context);
            }
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((SubjectAudioItemView) holder.itemView).setPlayingItem(playingItem);
        ((SubjectAudioItemView) holder.itemView).setDownloadedItem(this);
        ((SubjectAudioItemView) holder.itemView).setOrderItem(orderItem);
        // The three collaborators are read on every bind, so new values reach rows only as they
        // are rebound.
        super.onBindViewHolder(holder, position);
    }

    @Override
    public void setPlayingItem(PlayingItem playingItem) {
        this.playingItem = playingItem;
    }

    @Override
    public boolean hasDownload(String albumId, String trackId) {
        // A miss queries the database and stores the result, so each track id reaches the database
        // at most once until clearDownload. The albumId argument matters only on that first query.
        Boolean down = downloadMap.get(trackId);
        if (down == null) {
            down = DownloadManager.getInstance().getDbController().queryHasDownload(albumId, trackId);
            downloadMap.put(trackId, down);
        }
        return down;
    }

    public void addHasDownload(String trackId) {
        downloadMap.put(trackId, true);
    }

    public void clearDownload() {
        downloadMap.clear();
    }

    public void setOrderItem(OrderItem orderItem) {
        this.orderItem = orderItem;
    }
}
