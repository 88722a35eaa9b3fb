/*
 * Renders a track row for try-listen paid content, showing a row number or playing animation,
 * title, play count, duration and update date. renderItem first calls updateState, which checks
 * whether this track's data id is the one playingItem reports. It then fills the text views, with
 * the date formatted as yyyy/MM/dd. There is no click handling, and the number always counts up
 * from 1.
 */
package com.jaltalor.platform.ui.adapter.view.album;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltalor.platform.R;
import com.jaltalor.platform.http.bean.xmlyres.track.Track;
import com.jaltalor.platform.ui.base.adapter.ItemRender;
import com.jaltalor.platform.dynamicpage.view.BaseView;
import com.jaltalor.platform.utils.ResUnitUtils;
import com.jaltalor.platform.utils.playing.PlayingItem;

import java.text.SimpleDateFormat;

public class TrialsPayTrackItemView extends BaseView implements ItemRender<Track> {
    public TextView tvNumber;
    public ImageView ivPlaying;
    public TextView tvTitle;
    public TextView tvPlayCount;
    public TextView tvDuration;
    public TextView tvUpdateTime;
    public PlayingItem playingItem;
    /**
     * One formatter per row instance, used only for the update date in renderItem.
     */
    public SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy/MM/dd");

    public TrialsPayTrackItemView(Context context) {
        super(context);
    }

    public TrialsPayTrackItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TrialsPayTrackItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutId() {
        return R.layout.jaltalor_item_trials_pay_track;
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initView() {
        tvNumber = findViewById(R.id.tv_state_number);
        ivPlaying = findViewById(R.id.iv_playing_anim);
        tvTitle = findViewById(R.id.tv_title);
        tvPlayCount = findViewById(R.id.tv_play_count);
        tvDuration = findViewById(R.id.tv_duration);
        tvUpdateTime = findViewById(R.id.tv_update_time);
    }

    @Override
    public void initData() {

    }

    /**
     * 更新数据
     */
    @Override
    public void renderItem(final int position, final Track track) {
        updateState(position, String.valueOf(track.getDataId()));
        tvTitle.setText(track.getTrackTitle());
        tvPlayCount.setText(ResUnitUtils.parsePlayCount(track.getPlayCount()));
        tvDuration.setText(ResUnitUtils.parseDuration(track.getDuration()));
        // SimpleDateFormat.format accepts a Number as epoch milliseconds, so the update time is
        // printed directly as a date.
        tvUpdateTime.setText(simpleDateFormat.format(track.getUpdatedAt()));
    }

    /**
     * When the row's id matches the playing id, the animation is shown and runs only while
     * isPlaying is true. Otherwise the row shows position + 1, e.g. position 0 shows "1". A null
     * playingItem or null playing id falls into the numbered branch.
     */
    public void updateState(int position, String dataId) {
        if (playingItem != null && playingItem.getPlayingId() != null
                && playingItem.getPlayingId().equals(dataId)) {
            // A single space, not an empty string, blanks the number while the animation takes its
            // place.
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
            String text = String.valueOf(position + 1);
            tvNumber.setText(text);
            ivPlaying.setVisibility(INVISIBLE);
            AnimationDrawable animationDrawable = (AnimationDrawable)
                    ivPlaying.getDrawable();
            // Stopped as well as hidden, so a row that previously held the playing track stops its
            // animation.
            animationDrawable.stop();
        }
    }

    /**
     * Takes effect at the next renderItem or updateState call; it does not redraw the row itself.
     */
    public void setPlayingItem(PlayingItem playingItem) {
        this.playingItem = playingItem;
    }
}
