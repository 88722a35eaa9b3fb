/*
 * Renders one recent-play history entry: the album cover with a pay label, the track and album
 * titles, the track length and where playback stopped. initView binds the child views, and
 * renderItem then fills them from a PlayHistoryDetail.PlayHistories record. Durations go through
 * ResUnitUtils.parseDuration, so the length and the resume point use the same format.
 */
package com.jaltalor.platform.ui.adapter.view.album;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltalor.platform.R;
import com.jaltalor.platform.http.bean.net.user.PlayHistoryDetail;
import com.jaltalor.platform.ui.base.adapter.ItemRender;
import com.jaltalor.platform.dynamicpage.view.BaseView;
import com.jaltalor.platform.utils.PayInfoFormat;
import com.jaltalor.platform.utils.ResUnitUtils;

/**
 * 最近播放内容项
 */
public class RecentPlayItemView extends BaseView implements ItemRender<PlayHistoryDetail.PlayHistories> {

    public ImageView ivImg;
    public TextView tvTitle;
    public TextView tvDesc;
    public TextView tvDuration;
    public TextView tvPlayPosition;

    public RecentPlayItemView(Context context) {
        super(context);
    }

    public RecentPlayItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecentPlayItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutId() {
        return R.layout.jaltalor_item_recent_play;
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initView() {
        ivImg = findViewById(R.id.iv_img);
        tvTitle = findViewById(R.id.tv_title);
        tvDesc = findViewById(R.id.tv_desc);
        tvDuration = findViewById(R.id.tv_duration);
        tvPlayPosition = findViewById(R.id.tv_play_position);
    }

    @Override
    public void initData() {

    }

    @Override
    public void renderItem(final int position, PlayHistoryDetail.PlayHistories histories) {
        // A history entry is not an Album, so the label is built from its paid, vip-free and
        // vip-exclusive flags through the three-argument parseAlbumLabel.
        int mult = PayInfoFormat.parseAlbumLabel(histories.isPaid(),
                histories.isVipfree(), histories.isVipExclusive());
        com.jaltalor.platform.dynamicpage.view.BaseView.isNotEmptyLoadCornersImageView(ivImg, histories.getAlbumCoverUrl(),
                mult, 8, 90, 90, R.mipmap.jaltalor_loading_img_1_to_1);
        // The roles are crossed on purpose: the album title goes into the description view, and on
        // the next line the track title goes into the title view.
        tvDesc.setText(histories.getAlbumTitle());
        tvTitle.setText(histories.getTrackTitle());
        tvDuration.setText(ResUnitUtils.parseDuration(histories.getTrackDuration()));
        // The "播放至" prefix is joined to the formatted break second, so the row shows the point the
        // listener reached and not the full length.
        tvPlayPosition.setText("播放至"
                + ResUnitUtils.parseDuration(histories.getBreakSecond()));
    }

}
