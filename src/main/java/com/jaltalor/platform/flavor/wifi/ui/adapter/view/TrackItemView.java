/*
 * Generic track row for track lists with push and play buttons. initView stores both buttons and
 * wires them to onClick, and shows play only if WiFiPreference allows it. onClick forwards push
 * clicks with the track as the view tag and toggles playback through AudioPlay at the row
 * position. renderItem treats the item as a Track and picks the play icon from the shared
 * playingItem.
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
 * 声音项
 */
public class TrackItemView<T> extends com.jaltalor.platform.ui.adapter.view.album.TrackItemView<T> {
    /**
     * Unlike the other rows, this one keeps the push button as a field, so subclasses can reach
     * it.
     */
    public ImageView ivPush, ivPlay;
    public final AudioPlay audioPlay;

    public TrackItemView(Context context, AudioPlay audioPlay) {
        super(context);
        this.audioPlay = audioPlay;
    }

    @Override
    public int getLayoutId() {
        return R.layout.jaltalor_flavor_wifi_item_track;
    }

    @Override
    public void initView() {
        super.initView();
        ivPush = findViewById(R.id.iv_push);
        ivPush.setOnClickListener(this);
        ivPlay = (ImageView) findViewById(R.id.iv_play);
        ivPlay.setOnClickListener(this);
        ivPlay.setVisibility(WiFiPreference.getInstance().showPlayButton() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_push) {
            if (itemInnerClickListener != null) {
                v.setTag(mTrack);
                // The track set as the tag is what the listener receives for this row's position.
                itemInnerClickListener.onItemInnerClick(v, position);
            }
        } else if (v.getId() == R.id.iv_play) {
            // position is passed as is; the icon follows the boolean result, with stop on true and
            // try-listen on false.
            ivPlay.setImageResource(audioPlay.togglePlay(position) ? R.mipmap.jaltalor_album_detail_btn_stop : R.mipmap.jaltalor_album_detail_btn_trylisten);
        }
    }

    @Override
    public void renderItem(int position, T item) {
        super.renderItem(position, item);

        // Whatever T is, the item must be a Track, or this cast throws ClassCastException. The
        // data id becomes a String to match the playing id.
        String currTrackId = String.valueOf(((Track) item).getDataId());
        // Try-listen is shown unless this track is the playing one; stop is shown only when the
        // ids match and isPlaying is true.
        if (playingItem == null || playingItem.getPlayingId() == null
                || !playingItem.getPlayingId().equals(currTrackId)) {
            ivPlay.setImageResource(R.mipmap.jaltalor_album_detail_btn_trylisten);
        } else {
            ivPlay.setImageResource(playingItem.isPlaying() ? R.mipmap.jaltalor_album_detail_btn_stop
                    : R.mipmap.jaltalor_album_detail_btn_trylisten);
        }
    }
}
