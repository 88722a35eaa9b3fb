/*
 * Subclass of the shared search result adapter that builds search track rows holding an AudioPlay
 * callback and hands the current PlayingItem to each row as it is bound. setPlayingItem only
 * stores the value, so a row picks it up the next time onBindSearchTrackItem runs for it.
 */
package com.jaltalor.platform.flavor.wifi.ui.adapter;

import android.content.Context;
import android.view.View;

import com.jaltalor.platform.flavor.wifi.ui.adapter.view.SearchTrackItemView;
import com.jaltalor.platform.utils.playing.EnablePlayingAdapter;
import com.jaltalor.platform.utils.playing.PlayingItem;

public class SearchResultAdapter extends com.jaltalor.platform.ui.adapter.SearchResultAdapter implements EnablePlayingAdapter {
    public AudioPlay audioPlay;
    public PlayingItem playingItem;

    public SearchResultAdapter(Context context, AudioPlay audioPlay) {
        super(context);
        this.audioPlay = audioPlay;
    }

    @Override
    public View getSearchTrackItemView() {
        return new SearchTrackItemView(context, audioPlay);
    }

    @Override
    public void onBindSearchTrackItem(View itemView) {
        // Views of any other type are left alone, so only search track rows get the playing state.
        if (itemView instanceof SearchTrackItemView) {
            ((SearchTrackItemView) itemView).setPlayingItem(playingItem);
        }
    }

    @Override
    public void setPlayingItem(PlayingItem playingItem) {
        this.playingItem = playingItem;
    }
}
