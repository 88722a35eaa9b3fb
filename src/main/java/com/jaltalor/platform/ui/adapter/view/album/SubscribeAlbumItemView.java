/*
 * Renders a subscribed album row with its latest upload and an unsubscribe button. renderItem
 * shows the album cover with a pay label, the newest track's title, the announcer's nickname and a
 * relative age from parseDate. A tap on the unsubscribe icon is passed to the
 * ItemInnerClickListener together with the position stored by setItemClick, so that call must
 * precede any click.
 */
package com.jaltalor.platform.ui.adapter.view.album;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltalor.platform.R;
import com.jaltalor.platform.http.bean.xmlyres.album.Album;
import com.jaltalor.platform.ui.base.adapter.ItemClick;
import com.jaltalor.platform.ui.base.adapter.ItemRender;
import com.jaltalor.platform.dynamicpage.view.BaseView;
import com.jaltalor.platform.utils.PayInfoFormat;

import java.text.SimpleDateFormat;

/**
 * 订阅专辑列表项
 */
public class SubscribeAlbumItemView extends BaseView implements ItemRender<Album>, ItemClick {
    /**
     * Used only by parseDate for ages of about a year or more, which are shown as year and month.
     */
    public static final SimpleDateFormat simpleDF = new SimpleDateFormat("yyyy-MM");
    public ImageView ivImg;
    public TextView tvTitle;
    public TextView tvDesc;
    public TextView tvAuthor;
    public TextView tvUpdateDate;

    public SubscribeAlbumItemView(Context context) {
        super(context);
    }

    public SubscribeAlbumItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SubscribeAlbumItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutId() {
        return R.layout.jaltalor_item_album_subscribe;
    }

    @Override
    public void initListener() {
        // Only the unsubscribe icon is wired; onClick ignores clicks from any other view.
        findViewById(R.id.iv_unsubscribe).setOnClickListener(this);
    }

    @Override
    public void initView() {
        ivImg = findViewById(R.id.iv_img);
        tvTitle = findViewById(R.id.tv_title);
        tvDesc = findViewById(R.id.tv_desc);
        tvAuthor = findViewById(R.id.tv_author);
        tvUpdateDate = findViewById(R.id.tv_update_date);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_unsubscribe) {
            if (itemInnerClickListener != null) {
                itemInnerClickListener.onItemInnerClick(v, position);
            }
        }
    }

    @Override
    public void renderItem(final int position, final Album album) {
        com.jaltalor.platform.dynamicpage.view.BaseView.isNotEmptyLoadCornersImageView(ivImg, album.getMiddleCover(),
                PayInfoFormat.parseAlbumLabel(album), 8, 90, 90, R.mipmap.jaltalor_loading_img_1_to_1);
        tvTitle.setText(album.getAlbumTitle());
        // The description shows the last uploaded track's title, so this needs getLastUptrack to
        // be present on the album.
        tvDesc.setText(album.getLastUptrack().getTrackTitle());
        tvAuthor.setText(album.getAnnouncer().getNickname());
        // The last upload time is turned into a relative age by parseDate.
        tvUpdateDate.setText(parseDate(album.getLastUptrack().getUpdatedAt()));
    }

    /**
     * Both fields are filled by setItemClick and read by onClick to report which row was tapped.
     */
    public ItemInnerClickListener itemInnerClickListener;
    public int position;

    @Override
    public void setItemClick(ItemInnerClickListener listener, int position) {
        itemInnerClickListener = listener;
        this.position = position;
    }

    /**
     * The milliseconds since the given time are turned into seconds c and bucketed with integer
     * division. If c is 0 or less, the time is now or in the future and a single space is
     * returned. For example, 150 s gives "2分钟前", and under 60 s gives "0分钟前". 100 days is
     * 8,640,000 s, which divided by 2,592,000 gives "3个月前", because a month counts as 30 days.
     * From 360 days on, the date is shown as yyyy-MM.
     */
    public static String parseDate(long collectTime) {
        long c = (System.currentTimeMillis() - collectTime) / 1000;
        if (c <= 0) {
            return " ";
        }
        if (c < 3600) {
            return (c / 60) + "分钟前";
        }
        if (c < 60 * 60 * 24) {
            return (c / 3600) + "小时前";
        }
        if (c < 60 * 60 * 24 * 30) {
            return (c / (3600 * 24)) + "天前";
        }

        if (c < 60 * 60 * 24 * 30 * 12) {
            return (c / (3600 * 24 * 30)) + "个月前";
        }
        return simpleDF.format(collectTime);
    }
}
