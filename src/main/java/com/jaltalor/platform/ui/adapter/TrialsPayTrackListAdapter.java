/*
 * Lists tracks in TrialsPayTrackItemView rows, and passes each row the current playing-state
 * source before the base binding runs.
 */
package com.jaltalor.platform.ui.adapter;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.jaltalor.platform.http.bean.xmlyres.track.Track;
import com.jaltalor.platform.ui.adapter.view.album.TrialsPayTrackItemView;
import com.jaltalor.platform.ui.base.adapter.BaseRecyclerAdapter;
import com.jaltalor.platform.utils.playing.EnablePlayingAdapter;
import com.jaltalor.platform.utils.playing.PlayingItem;

public class TrialsPayTrackListAdapter extends BaseRecyclerAdapter<Track> implements EnablePlayingAdapter {
    /**
     * Null until setPlayingItem is called, so rows bound before then receive null.
     */
    public PlayingItem playingItem;

    public TrialsPayTrackListAdapter(Context context) {
        super(context);
    }

    @Override
    public IViewHolderCallback getViewHolderCallback() {
        return new ViewHolderCallback() {
            @Override
            public View getRecyclerItemView(int viewType) {
                return new TrialsPayTrackItemView(context);
            }
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((TrialsPayTrackItemView) holder.itemView).setPlayingItem(playingItem);
        // The playing item is read on every bind, so a later setPlayingItem reaches only the rows
        // that are bound after it.
        super.onBindViewHolder(holder, position);
    }

    @Override
    public void setPlayingItem(PlayingItem playingItem) {
        this.playingItem = playingItem;
    }
}
