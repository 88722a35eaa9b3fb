/*
 * Renders one track row of a music player list: the title, the formatted play count and duration,
 * and a left cell that shows either the track's 1-based order number or an animated playing icon.
 * renderItem calls updateState first, and updateState compares the row's position with the shared
 * playingItem set through setPlayingItem. The other setters only store references. ivPlaying's
 * drawable must be an AnimationDrawable, because both branches of updateState cast it.
 */
package com.jaltalor.platform.ui.view.item;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltalor.platform.R;
import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.platform.ui.base.adapter.ItemRender;
import com.jaltalor.platform.dynamicpage.view.BaseView;
import com.jaltalor.platform.ui.widget.dialog.MusicPlayerListDialog;
import com.jaltalor.platform.utils.ResUnitUtils;
import com.jaltalor.platform.utils.playing.DownloadedItem;
import com.jaltalor.platform.utils.playing.OrderItem;

public class MusicPlayerListItemView extends BaseView implements View.OnClickListener,ItemRender<Playable> {
    public MusicPlayerListDialog.MusicAdapter musicAdapter;
    public TextView tvNumber;
    public ImageView ivPlaying;
    public TextView tvTitle;
    public TextView tvPlayCount;
    public TextView tvDuration;
    /**
     * Shared marker of the currently playing row; while it is null, every row shows its number.
     */
    public MusicPlayerListDialog.PlayingItem playingItem;
    public OrderItem orderItem;
    public DownloadedItem downloadedItem;

    public MusicPlayerListItemView(Context context) {
        super(context);
    }

    public MusicPlayerListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MusicPlayerListItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutId() {
        return R.layout.jaltalor_item_msuic_player_list;
    }

    @Override
    public void initView() {
        this.tvNumber = findViewById(R.id.tv_state_number);
        this.ivPlaying = findViewById(R.id.iv_playing_anim);
        this.tvTitle = findViewById(R.id.tv_title);
        this.tvPlayCount = findViewById(R.id.tv_play_count);
        this.tvDuration = findViewById(R.id.tv_duration);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {

    }

    @Override
    public void renderItem(int position, Playable track) {
        // updateState is public and changes only the number and the icon, so the play state can be
        // refreshed without rebinding the text.
        updateState(position, track);
        tvTitle.setText(track.getTitle());
        tvPlayCount.setText(ResUnitUtils.parsePlayCount(track.getPlayCount()));
        tvDuration.setText(ResUnitUtils.parseDuration(track.getDuration()));
    }

    @Override
    public void onClick(View v) {

    }

    public void updateState(int position, Playable track) {
        if ((null != playingItem) && (playingItem.getPosition() == position)) {
            // The number is blanked with a space while the icon takes its place.
            tvNumber.setText(" ");
            ivPlaying.setVisibility(VISIBLE);
            AnimationDrawable animationDrawable =
                    (AnimationDrawable) ivPlaying.getDrawable();
            // The row stays marked as current while paused, but the icon animates only while
            // isPlaying is true.
            if (playingItem.isPlaying()) {
                animationDrawable.start();
            } else {
                animationDrawable.stop();
            }
        } else {
            // Order numbers start at 0, so orderNum 0 is shown as "1".
            tvNumber.setText(String.valueOf(track.getOrderNum() + 1));
            // INVISIBLE keeps the icon's space, and stopping the animation means a row that showed
            // the playing track stops moving once it is rendered for another position.
            ivPlaying.setVisibility(INVISIBLE);
            AnimationDrawable animationDrawable =
                    (AnimationDrawable) ivPlaying.getDrawable();
            animationDrawable.stop();
        }
    }

    public void setMusicAdapter(MusicPlayerListDialog.MusicAdapter musicAdapter) {
        this.musicAdapter = musicAdapter;
    }

    /**
     * Setting this does not redraw the row; renderItem or updateState must run again before the
     * change shows.
     */
    public void setPlayingItem(MusicPlayerListDialog.PlayingItem playingItem) {
        this.playingItem = playingItem;
    }

    public void setOrderItem(OrderItem orderItem) {
        this.orderItem = orderItem;
    }

    public void setDownloadedItem(DownloadedItem downloadedItem) {
        this.downloadedItem = downloadedItem;
    }
}
