/*
 * Renders a track row whose leading slot shows either the row number or a playing animation.
 * renderItem casts the generic item to Track, so any other T fails there, then calls updateState,
 * which compares the track's data id with playingItem. orderItem decides whether numbers count
 * down or up. The playing, order, album and download state objects are injected through setters
 * and must be set before renderItem to take effect. A tap on the download icon goes to the
 * ItemInnerClickListener with the track attached as the view's tag.
 */
package com.jaltalor.platform.ui.adapter.view.album;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltalor.platform.R;
import com.jaltalor.platform.http.bean.xmlyres.track.Track;
import com.jaltalor.platform.ui.base.adapter.ItemClick;
import com.jaltalor.platform.ui.base.adapter.ItemRender;
import com.jaltalor.platform.dynamicpage.view.BaseView;
import com.jaltalor.platform.utils.ResUnitUtils;
import com.jaltalor.platform.utils.playing.AlbumItem;
import com.jaltalor.platform.utils.playing.DownloadedItem;
import com.jaltalor.platform.utils.playing.OrderItem;
import com.jaltalor.platform.utils.playing.PlayingItem;

public class TrackItemView<T> extends BaseView implements ItemRender<T>, ItemClick {

    public TextView tvNumber;
    public ImageView ivPlaying;
    public TextView tvTitle;
    public TextView tvPlayCount;
    public TextView tvDuration;

    public TrackItemView(Context context) {
        super(context);
    }

    public TrackItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TrackItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutId() {
        return R.layout.jaltalor_item_track;
    }

    public ImageView getMoreOpt() {
        return null;
    }

    @Override
    public void initListener() {
        // Rows whose layout has no download icon (try-listen, not-paid) have nothing to register.
        View download = findViewById(R.id.iv_download);
        if (download != null) {
            download.setOnClickListener(this);
        }
    }

    @Override
    public void initView() {
        tvNumber = findViewById(R.id.tv_state_number);
        ivPlaying = findViewById(R.id.iv_playing_anim);
        tvTitle = findViewById(R.id.tv_title);
        tvPlayCount = findViewById(R.id.tv_play_count);
        tvDuration = findViewById(R.id.tv_duration);
    }

    @Override
    public void initData() {

    }

    @SuppressWarnings("unchecked")
    @Override
    public void renderItem(int position, T track) {
        // The track is kept in mTrack so that a later download click can attach it to the view.
        mTrack = (Track) track;
        // The id is compared as a String with the playing id, so both sides must use the same text
        // form of the data id.
        updateState(position, String.valueOf(mTrack.getDataId()));
        tvTitle.setText(mTrack.getTrackTitle());
        tvPlayCount.setText(ResUnitUtils.parsePlayCount(mTrack.getPlayCount()));
        tvDuration.setText(ResUnitUtils.parseDuration(mTrack.getDuration()));
    }

    @Override
    public void setItemClick(ItemInnerClickListener listener, int position) {
        itemInnerClickListener = listener;
        this.position = position;
    }

    public ItemInnerClickListener itemInnerClickListener;
    public int position;
    public Track mTrack;

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_download) {
            if (itemInnerClickListener != null) {
                // The current track goes in the view tag before the callback, so the listener can
                // read it from v, not just the position.
                v.setTag(mTrack);
                itemInnerClickListener.onItemInnerClick(v, position);
            }
        }
    }

    public PlayingItem playingItem;

    /**
     * If this row's id matches the playing id, the number is blanked and the animation is shown,
     * then started or stopped according to isPlaying. Otherwise the number returns and the
     * animation is hidden and stopped. The image's drawable must be an AnimationDrawable, or the
     * cast throws.
     */
    public void updateState(int position, String dataId) {
        if (playingItem != null && playingItem.getPlayingId() != null
                && playingItem.getPlayingId().equals(dataId)) {
            tvNumber.setText(" ");
            ivPlaying.setVisibility(VISIBLE);
            AnimationDrawable animationDrawable = (AnimationDrawable)
                    ivPlaying.getDrawable();
            if (playingItem.isPlaying()) {
                animationDrawable.start();
            } else {
                animationDrawable.stop();
            }
        } else {
            String text;
            if (null != orderItem && orderItem.isInvertedOrder()) {
                // In inverted order the number counts down from maxIndex: with maxIndex 20,
                // position 0 shows 20 and position 19 shows 1.
                text = String.valueOf(orderItem.getMaxIndex() - position);
            } else {
                // Normal order is 1-based, so position 0 shows "1"; this branch is also taken when
                // orderItem is null.
                text = String.valueOf(position + 1);
            }
            tvNumber.setText(text);
            ivPlaying.setVisibility(INVISIBLE);
            AnimationDrawable animationDrawable = (AnimationDrawable)
                    ivPlaying.getDrawable();
            // The animation is stopped even when hidden, so a row that earlier showed the playing
            // track does not keep animating.
            animationDrawable.stop();
        }
    }

    /**
     * This only stores the reference; the row shows the new state at the next renderItem or
     * updateState call.
     */
    public void setPlayingItem(PlayingItem playingItem) {
        this.playingItem = playingItem;
    }

    public OrderItem orderItem;

    public void setOrderItem(OrderItem orderItem) {
        this.orderItem = orderItem;
    }

    public AlbumItem albumItem;

    public void setAlbumItem(AlbumItem albumItem) {
        this.albumItem = albumItem;
    }

    public DownloadedItem downloadedItem;

    public void setDownloadedItem(DownloadedItem downloadedItem) {
        this.downloadedItem = downloadedItem;
    }
}
