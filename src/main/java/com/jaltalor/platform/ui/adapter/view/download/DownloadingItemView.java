/*
 * Shows one in-progress download row: cover, track title, album name, a state label and icon, a
 * ring progress view, and delete and state buttons. renderItem stores the Downloading item and
 * maps its state code to text, colour, icon and whether the ring refreshes. Because initData
 * registers this view as the ring's Progress source, the ring pulls its value back through
 * getDownloadProgress, so the progress shown comes from the stored item. Taps on the state or
 * delete icon go to one listener, along with the position from setItemClick.
 */
package com.jaltalor.platform.ui.adapter.view.download;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltalor.platform.R;
import com.jaltalor.platform.ui.base.adapter.ItemClick;
import com.jaltalor.platform.ui.base.adapter.ItemRender;
import com.jaltalor.platform.dynamicpage.view.BaseView;
import com.jaltalor.platform.ui.fragment.download.DownloadingFragment;
import com.jaltalor.platform.ui.fragment.download.DownloadingFragment.Downloading;
import com.jaltalor.platform.ui.utils.ImageLoader;
import com.jaltalor.platform.ui.view.DownloadingRingProgressView;

/**
 * 描述：下载中列表适配项View
 */
public class DownloadingItemView extends BaseView implements ItemRender<DownloadingFragment.Downloading>, ItemClick, DownloadingRingProgressView.Progress {

    public ImageView ivImg;
    public TextView tvTitle;
    public TextView tvDesc;
    public TextView tvDownloadState;
    public DownloadingRingProgressView progressView;
    public ImageView ivState;
    public ImageView ivDelete;

    /**
     * Last item rendered; getDownloadProgress reads its progress field, so renderItem replaces it
     * before anything else on each render.
     */
    public Downloading downloading;
    public int position;
    public ItemClick.ItemInnerClickListener itemInnerClickListener;

    public DownloadingItemView(Context context) {
        super(context);
    }

    public DownloadingItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DownloadingItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutId() {
        return R.layout.jaltalor_item_downloading;
    }

    @Override
    public void initView() {
        progressView = findViewById(R.id.progress_view);
        ivState = findViewById(R.id.iv_download_state);
        ivImg = findViewById(R.id.iv_img);
        tvTitle = findViewById(R.id.tv_title);
        tvDesc = findViewById(R.id.tv_desc);
        tvDownloadState = findViewById(R.id.tv_download_state);
        ivDelete = findViewById(R.id.iv_delete);
    }

    @Override
    public void initListener() {
        ivState.setOnClickListener(this);
        ivDelete.setOnClickListener(this);
    }

    @Override
    public void initData() {
        // The ring calls back into getDownloadProgress instead of being pushed a number.
        progressView.setProgress(this);
    }

    @Override
    public void renderItem(int position, Downloading downloading) {
        this.downloading = downloading;
        ImageLoader.loadIntoImage(ivImg, downloading.trackTable.getImgUrl(), R.mipmap.jaltalor_loading_img_1_to_1, 0, 46, 46);
        tvTitle.setText(downloading.trackTable.getTitle());
        tvDesc.setText(downloading.albumName);
        updateState(downloading);
    }

    /**
     * Only codes 0 to 3 are handled. Any other value matches no case and leaves the label, icon
     * and refresh flag as they were set for the previous item shown in this view.
     */
    private void updateState(Downloading downloading) {
        //下载状态（0:等待下载 1:正在下载 2:暂停下载 3:下载异常）
        switch (downloading.state) {
            case 0://等待下载
                tvDownloadState.setText("排队中");
                tvDownloadState.setTextColor(0xff999999);
                ivState.setImageResource(R.mipmap.jaltalor_downloading_btn_download);
                progressView.setNeedRefresh(false);
                break;
            case 1://正在下载
                tvDownloadState.setText("下载中");
                tvDownloadState.setTextColor(0xffea6242);
                ivState.setImageResource(R.mipmap.jaltalor_player_btn_play_normal);
                // Only the active download turns on ring refresh; waiting, paused and failed rows
                // keep the ring static.
                progressView.setNeedRefresh(true);
                break;
            case 2://暂停下载
                tvDownloadState.setText("已暂停");
                tvDownloadState.setTextColor(0xff999999);
                ivState.setImageResource(R.mipmap.jaltalor_player_btn_play_selected);
                progressView.setNeedRefresh(false);
                break;
            case 3://下载异常
                tvDownloadState.setText("下载异常");
                tvDownloadState.setTextColor(0xffea6242);
                ivState.setImageResource(R.mipmap.jaltalor_downloading_btn_download);
                progressView.setNeedRefresh(false);
                break;
        }
    }

    @Override
    public void setItemClick(ItemInnerClickListener itemInnerClickListener, int position) {
        this.itemInnerClickListener = itemInnerClickListener;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // Both icons forward the same way; the listener tells them apart by the view argument,
        // which is either ivState or ivDelete.
        if (view == ivState) {
            if (itemInnerClickListener != null) {
                itemInnerClickListener.onItemInnerClick(view, position);
            }
        } else if (view == ivDelete) {
            if (itemInnerClickListener != null) {
                itemInnerClickListener.onItemInnerClick(view, position);
            }
        }
    }

    /**
     * Before the first renderItem no item is stored, so the ring gets 0. After that it returns
     * downloading.progress as is, with no clamping here.
     */
    @Override
    public int getDownloadProgress() {
        if (downloading != null) {
            return downloading.progress;
        }
        return 0;
    }
}
