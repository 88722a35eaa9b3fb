/*
 * Shows one downloaded album as a row with cover image, title, description and downloaded-track
 * count, and reports taps on its delete icon. renderItem fills the widgets bound in initView.
 * setItemClick stores the listener and the row position, and onClick passes the delete tap on with
 * that stored position. The reported position is therefore whatever setItemClick last received,
 * not the one given to renderItem.
 */
package com.jaltalor.platform.ui.adapter.view.download;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltalor.platform.R;
import com.jaltalor.platform.database.download.entity.DownloadAlbumTable;
import com.jaltalor.platform.ui.base.adapter.ItemClick;
import com.jaltalor.platform.ui.base.adapter.ItemRender;
import com.jaltalor.platform.dynamicpage.view.BaseView;
import com.jaltalor.platform.ui.utils.ImageLoader;

/**
 * 描述：已下载专辑适配项View
 */
public class DownloadedAlbumItemView extends BaseView implements ItemRender<DownloadAlbumTable>, ItemClick {

    public ImageView ivImg;
    public TextView tvTitle;
    public TextView tvDesc;
    public TextView tvTrackCount;
    public ImageView ivDelete;

    /**
     * Row index handed back to the listener on a delete tap; it stays 0 until setItemClick runs.
     */
    public int position;
    public ItemClick.ItemInnerClickListener itemInnerClickListener;

    public DownloadedAlbumItemView(Context context) {
        super(context);
    }

    public DownloadedAlbumItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DownloadedAlbumItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutId() {
        return R.layout.jaltalor_item_downloaded_album;
    }

    @Override
    public void initView() {
        ivImg = findViewById(R.id.iv_img);
        tvTitle = findViewById(R.id.tv_title);
        tvDesc = findViewById(R.id.tv_desc);
        tvTrackCount = findViewById(R.id.tv_track_count);
        ivDelete = findViewById(R.id.iv_delete);
    }

    @Override
    public void initListener() {
        // Only the delete icon has this view as its click listener, so onClick gets no other
        // source from this class.
        ivDelete.setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void renderItem(int position, DownloadAlbumTable downloadAlbumTable) {
        ImageLoader.loadIntoImage(ivImg, downloadAlbumTable.getImgUrl(), R.mipmap.jaltalor_loading_img_1_to_1, 4, 60, 60);
        tvTitle.setText(downloadAlbumTable.getTitle());
        tvDesc.setText(downloadAlbumTable.getDesc());
        // The count is appended after the "已下载：" label by string concatenation, so a count of 3
        // shows as "已下载：3".
        tvTrackCount.setText("已下载：" + downloadAlbumTable.getTrackCount());
    }

    @Override
    public void setItemClick(ItemInnerClickListener itemInnerClickListener, int position) {
        this.itemInnerClickListener = itemInnerClickListener;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        if (view == ivDelete) {
            // A delete tap that arrives before any listener is set is ignored instead of failing.
            if (itemInnerClickListener != null) {
                itemInnerClickListener.onItemInnerClick(view, position);
            }
        }
    }
}
