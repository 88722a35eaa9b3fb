/*
 * Search result row for a Track with a push button and a play button. initView wires both buttons
 * to onClick and shows the play button only when WiFiPreference allows it. onClick sends push
 * clicks to the inner click listener and sends play clicks to AudioPlay. renderItem sets the play
 * icon by comparing the track id with the shared playingItem.
 */
package com.jaltalor.platform.flavor.wifi.ui.adapter.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.jaltalor.platform.R;
import com.jaltalor.platform.flavor.wifi.config.WiFiPreference;
import com.jaltalor.platform.flavor.wifi.ui.adapter.AudioPlay;
import com.jaltalor.platform.http.bean.xmlyres.track.Track;
import com.jaltalor.platform.utils.playing.PlayingItem;

/**
 * 搜索声音项
 */
public class SearchTrackItemView extends com.jaltalor.platform.ui.adapter.view.album.TrackItemView<Track> {
    public ImageView ivPlay;
    public final AudioPlay audioPlay;

    public SearchTrackItemView(Context context, AudioPlay audioPlay) {
        super(context);
        this.audioPlay = audioPlay;
    }

    @Override
    public int getLayoutId() {
        return R.layout.jaltalor_flavor_wifi_item_track_search;
    }

    @Override
    public void initView() {
        super.initView();
        findViewById(R.id.iv_push).setOnClickListener(this);
        ivPlay = findViewById(R.id.iv_play);
        ivPlay.setOnClickListener(this);
        // GONE rather than INVISIBLE, so the hidden button takes no space in the layout.
        ivPlay.setVisibility(WiFiPreference.getInstance().showPlayButton() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void updateState(int position, String playingId) {
        //重写空方法
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_push) {
            if (itemInnerClickListener != null) {
                // The track goes into the clicked view's tag so the listener can read which track
                // to push.
                v.setTag(mTrack);
                itemInnerClickListener.onItemInnerClick(v, position);
            }
        } else if (v.getId() == R.id.iv_play) {
            // togglePlay gets position - 1, unlike the push branch, which reports position itself;
            // for example, row 3 toggles data index 2. A true result shows the stop icon and false
            // shows try-listen.
            ivPlay.setImageResource(audioPlay.togglePlay(position - 1) ? R.mipmap.jaltalor_album_detail_btn_stop : R.mipmap.jaltalor_album_detail_btn_trylisten);
        }
    }

    @Override
    public void renderItem(int position, Track track) {
        super.renderItem(position, track);

        // The numeric data id is turned into a String because the playing id is compared as a
        // String.
        String currTrackId = String.valueOf(track.getDataId());
        // Try-listen is shown when nothing is playing, the id is null or another track matches;
        // stop is shown only when this track matches and isPlaying is true.
        if (playingItem == null || playingItem.getPlayingId() == null
                || !playingItem.getPlayingId().equals(currTrackId)) {
            ivPlay.setImageResource(R.mipmap.jaltalor_album_detail_btn_trylisten);
        } else {
            ivPlay.setImageResource(playingItem.isPlaying() ? R.mipmap.jaltalor_album_detail_btn_stop
                    : R.mipmap.jaltalor_album_detail_btn_trylisten);
        }
    }
}
