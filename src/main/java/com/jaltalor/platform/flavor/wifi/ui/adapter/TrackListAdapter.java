/*
 * Track list adapter variant that passes playingId on to the shared base and makes every row a
 * TrackItemView holding the AudioPlay from the constructor, so all rows toggle playback through
 * one handler.
 */
package com.jaltalor.platform.flavor.wifi.ui.adapter;

import android.content.Context;
import android.view.View;

import com.jaltalor.platform.flavor.wifi.ui.adapter.view.TrackItemView;
import com.jaltalor.platform.ui.base.adapter.BaseRecyclerAdapter;

public class TrackListAdapter extends com.jaltalor.platform.ui.adapter.TrackListAdapter {
    public AudioPlay audioPlay;

    public TrackListAdapter(Context context, String playingId, AudioPlay audioPlay) {
        super(context, playingId);
        this.audioPlay = audioPlay;
    }

    @Override
    public BaseRecyclerAdapter.IViewHolderCallback getViewHolderCallback() {
        return new BaseRecyclerAdapter.ViewHolderCallback() {
            @Override
            public View getRecyclerItemView(int viewType) {
                // viewType is ignored, and the type argument of TrackItemView is inferred from the
                // return context.
                return new TrackItemView<>(context, audioPlay);
            }
        };
    }
}
