/*
 * Renders one programme row in a batch-download list: the title plus a text colour and left icon
 * showing whether the item is already downloaded, selected or unselected. The icons and the
 * selection lookup come from the BatchDownloadAdapter passed to setBatchDownloadAdapter, which
 * must be set before renderItem runs, and initView must already have bound tvContent.
 */
package com.jaltalor.platform.ui.adapter.view.download;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

import com.jaltalor.platform.R;
import com.jaltalor.platform.ui.adapter.BatchDownloadAdapter;
import com.jaltalor.platform.ui.base.adapter.ItemRender;
import com.jaltalor.platform.dynamicpage.view.BaseView;
import com.jaltalor.platform.utils.entity.WrapPlayable;

/**
 * 描述：批量下载节目列表适配项View
 */
public class BatchDownloadItemView extends BaseView implements ItemRender<WrapPlayable> {

    public TextView tvContent;
    public BatchDownloadAdapter batchDownloadAdapter;

    public BatchDownloadItemView(Context context) {
        super(context);
    }

    public BatchDownloadItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BatchDownloadItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutId() {
        return R.layout.jaltalor_item_batch_download;
    }

    @Override
    public void initView() {
        tvContent = findViewById(R.id.tv_content);
    }

    @Override
    public void initListener() {
    }

    @Override
    public void initData() {

    }

    /**
     * Downloaded items take priority over selection. They get light grey text and the adapter's
     * unableDrawable whatever hasSelected would say. Other items get dark grey text and the
     * selected or unselected icon, looked up by the playable's id.
     */
    @Override
    public void renderItem(int position, WrapPlayable wrapPlayable) {
        tvContent.setText(wrapPlayable.playable.getTitle());
        Drawable drawableLeft;
        if (wrapPlayable.hasDownload()) {
            //已下载的设置不可选
            tvContent.setTextColor(0xffdddddd);
            drawableLeft = batchDownloadAdapter.unableDrawable;
        } else {
            tvContent.setTextColor(0xff666666);
            if (batchDownloadAdapter.hasSelected(wrapPlayable.playable.getId())) {
                //已选择
                drawableLeft = batchDownloadAdapter.selectedDrawable;
            } else {
                //未选择
                drawableLeft = batchDownloadAdapter.unselectedDrawable;
            }
        }
        // setCompoundDrawables draws each drawable at its current bounds, so the adapter's
        // drawables need setBounds called beforehand or they take up no space.
        tvContent.setCompoundDrawables(drawableLeft, null, null, null);
    }

    public void setBatchDownloadAdapter(BatchDownloadAdapter batchDownloadAdapter) {
        this.batchDownloadAdapter = batchDownloadAdapter;
    }
}
