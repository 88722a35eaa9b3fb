/*
 * Subject audio row with push and play buttons for GetSubject.Audio items. createChildView returns
 * a child whose initView and renderItem are empty, and this class does its own setup in initView
 * and renderItem. Push clicks reach the inner click listener with the audio item as the view tag.
 * Play clicks call AudioPlay and switch the icon from its result. renderItem matches the item's
 * origin id against the shared playingItem to choose the icon.
 */
package com.jaltalor.platform.flavor.wifi.ui.adapter.view;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.jaltalor.platform.R;
import com.jaltalor.platform.flavor.wifi.config.WiFiPreference;
import com.jaltalor.platform.flavor.wifi.ui.adapter.AudioPlay;
import com.jaltalor.platform.http.bean.net.dynpage.GetSubject;
import com.jaltalor.platform.utils.playing.PlayingItem;

/**
 * 专题声音项
 */
public class SubjectAudioItemView extends com.jaltalor.platform.ui.adapter.view.dynpage.SubjectAudioItemView {
    public ImageView ivPlay;
    public final AudioPlay audioPlay;

    public SubjectAudioItemView(Context context, AudioPlay audioPlay) {
        super(context);
        this.audioPlay = audioPlay;
    }

    @Override
    public ChildView<GetSubject.Audio> createChildView(com.jaltalor.platform.ui.adapter.view.dynpage.SubjectAudioItemView itemView) {
        // Both callbacks are deliberately empty, so no work is done at the child level from this
        // view.
        return new ChildView<GetSubject.Audio>() {
            @Override
            public void initView() {

            }

            @Override
            public void renderItem(int position, GetSubject.Audio item) {

            }
        };
    }

    @Override
    public int getLayoutId() {
        return R.layout.jaltalor_flavor_wifi_item_subject_audio;
    }

    @Override
    public void initView() {
        super.initView();
        findViewById(R.id.iv_push).setOnClickListener(this);
        ivPlay = findViewById(R.id.iv_play);
        ivPlay.setOnClickListener(this);
        // The play button is hidden with GONE unless WiFiPreference reports that play buttons
        // should be shown.
        ivPlay.setVisibility(WiFiPreference.getInstance().showPlayButton() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_push) {
            if (itemInnerClickListener != null) {
                // The subject audio item rides on the view tag so the listener knows which item
                // was pushed.
                v.setTag(subjectAudio);
                itemInnerClickListener.onItemInnerClick(v, position);
            }
        } else if (v.getId() == R.id.iv_play) {
            // Here position is passed unchanged, whereas the search row subtracts one; a true
            // result means playback started, so the stop icon is shown.
            ivPlay.setImageResource(audioPlay.togglePlay(position) ? R.mipmap.jaltalor_album_detail_btn_stop : R.mipmap.jaltalor_album_detail_btn_trylisten);
        }
    }

    @Override
    public void renderItem(int position, GetSubject.Audio audio) {
        super.renderItem(position, audio);

        // getOriginId is compared directly as a String with no conversion; no match or no playing
        // id means try-listen, and a match shows stop only while isPlaying is true.
        if (playingItem == null || playingItem.getPlayingId() == null
                || !playingItem.getPlayingId().equals(audio.getOriginId())) {
            ivPlay.setImageResource(R.mipmap.jaltalor_album_detail_btn_trylisten);
        } else {
            ivPlay.setImageResource(playingItem.isPlaying() ? R.mipmap.jaltalor_album_detail_btn_stop
                    : R.mipmap.jaltalor_album_detail_btn_trylisten);
        }
    }
}
