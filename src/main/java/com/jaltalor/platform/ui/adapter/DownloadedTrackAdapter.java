/*
 * Lists downloaded track records in DownloadedTrackItemView rows, and passes each row the current
 * playing-state source before the base binding runs.
 */
package com.jaltalor.platform.ui.adapter;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.jaltalor.platform.database.download.entity.DownloadTrackTable;
import com.jaltalor.platform.ui.adapter.view.download.DownloadedTrackItemView;
import com.jaltalor.platform.ui.base.adapter.BaseRecyclerAdapter;
import com.jaltalor.platform.utils.playing.EnablePlayingAdapter;
import com.jaltalor.platform.utils.playing.PlayingItem;

public class DownloadedTrackAdapter extends BaseRecyclerAdapter<DownloadTrackTable> implements EnablePlayingAdapter {
    /**
     * Set through setPlayingItem. Until then it is null, and rows bound before that receive null.
     */
    public PlayingItem playingItem;

    public DownloadedTrackAdapter(Context context) {
        super(context);
    }

    @Override
    public IViewHolderCallback getViewHolderCallback() {
        return new ViewHolderCallback() {
            @Override
            public View getRecyclerItemView(int viewType) {
                return new DownloadedTrackItemView(context);
            }
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((DownloadedTrackItemView) holder.itemView).setPlayingItem(playingItem);
        // The playing item is read again on every bind, so a value set later reaches only the rows
        // that are bound after that.
        super.onBindViewHolder(holder, position);
    }

    @Override
    public void setPlayingItem(PlayingItem playingItem) {
        this.playingItem = playingItem;
    }
}
