/*
 * Shows one downloaded track row with title, artist, a delete icon and a playing-animation icon.
 * renderItem first calls updateState, which compares the track id with the id held by the
 * PlayingItem given through setPlayingItem. The matching row widens the animation icon to 40dp and
 * starts or stops its animation according to isPlaying. Every other row collapses the icon to zero
 * width and stops it. Delete taps go to the listener stored by setItemClick, together with its
 * stored position.
 */
package com.jaltalor.platform.ui.adapter.view.download;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltalor.platform.R;
import com.jaltalor.platform.database.download.entity.DownloadTrackTable;
import com.jaltalor.platform.ui.base.adapter.ItemClick;
import com.jaltalor.platform.ui.base.adapter.ItemRender;
import com.jaltalor.platform.dynamicpage.view.BaseView;
import com.jaltalor.platform.utils.CommonUtils;
import com.jaltalor.platform.utils.playing.PlayingItem;

/**
 * 描述：已下载节目列表适配项View
 */
public class DownloadedTrackItemView extends BaseView implements ItemRender<DownloadTrackTable>, ItemClick {

    /**
     * Built lazily on first use, then reused for every later hide or show on this view.
     */
    public RelativeLayout.LayoutParams invisibleLayoutParams;
    public RelativeLayout.LayoutParams visibleLayoutParams;
    public TextView tvArtist;
    public TextView tvTitle;
    public ImageView ivPlaying;
    public ImageView ivDelete;

    public int position;
    public ItemClick.ItemInnerClickListener itemInnerClickListener;
    public PlayingItem playingItem;

    public DownloadedTrackItemView(Context context) {
        super(context);
    }

    public DownloadedTrackItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DownloadedTrackItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutId() {
        return R.layout.jaltalor_item_downloaded_track;
    }

    @Override
    public void initView() {
        ivPlaying = findViewById(R.id.iv_playing_anim);
        tvTitle = findViewById(R.id.tv_title);
        tvArtist = findViewById(R.id.tv_artist);
        ivDelete = findViewById(R.id.iv_delete);
    }

    @Override
    public void initListener() {
        ivDelete.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void renderItem(int position, DownloadTrackTable downloadTrackTable) {
        updateState(position, downloadTrackTable.getTrackId());
        tvTitle.setText(downloadTrackTable.getTitle());
        tvArtist.setText(downloadTrackTable.getArtist());
    }

    /**
     * Zero width with a 40dp height collapses the icon horizontally rather than hiding it through
     * visibility.
     */
    private void setRelativeLayoutInvisible(View view) {
        if (invisibleLayoutParams == null) {
            int size = CommonUtils.dpToPx(40f);
            invisibleLayoutParams = new RelativeLayout.LayoutParams(0, size);
        }
        view.setLayoutParams(invisibleLayoutParams);
    }

    /**
     * A square 40dp box with the same height as the hidden state, so only the width changes
     * between the two states.
     */
    private void setRelativeLayoutVisible(View view) {
        if (visibleLayoutParams == null) {
            int size = CommonUtils.dpToPx(40f);
            visibleLayoutParams = new RelativeLayout.LayoutParams(size, size);
        }
        view.setLayoutParams(visibleLayoutParams);
    }

    @Override
    public void setItemClick(ItemInnerClickListener itemInnerClickListener, int position) {
        this.itemInnerClickListener = itemInnerClickListener;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        if (view == ivDelete) {
            if (itemInnerClickListener != null) {
                itemInnerClickListener.onItemInnerClick(view, position);
            }
        }
    }

    public void setPlayingItem(PlayingItem playingItem) {
        this.playingItem = playingItem;
    }

    /**
     * Every call ends in either the shown or the hidden layout, and either starts or stops the
     * animation. So a row rendered again for another track never keeps the earlier icon state.
     * Example: with playing id "a" and isPlaying false, trackId "a" gives a 40dp icon with a
     * stopped animation, while trackId "b" gives width 0.
     */
    public void updateState(int position, String trackId) {
        // With no PlayingItem set, or a null playing id, every row falls through to the hidden
        // case.
        if (playingItem != null) {
            String playingId = playingItem.getPlayingId();
            if (playingId != null && playingId.equals(trackId)) {
                setRelativeLayoutVisible(ivPlaying);
                //播放中的歌曲,显示正在播放动画
                AnimationDrawable animationDrawable = (AnimationDrawable) ivPlaying.getDrawable();
                if (playingItem.isPlaying()) {
                    animationDrawable.start();
                } else {
                    animationDrawable.stop();
                }
                // Returning here skips the hide-and-stop steps below, which apply only to rows
                // that are not the playing track.
                return;
            }
        }
        setRelativeLayoutInvisible(ivPlaying);
        //非播放中的歌曲,停止动画
        AnimationDrawable animationDrawable = (AnimationDrawable) ivPlaying.getDrawable();
        animationDrawable.stop();
    }
}
