package com.jaltalor.platform.ui.adapter;

import android.content.Context;
import android.view.View;

import com.jaltalor.platform.ui.adapter.view.download.DownloadingItemView;
import com.jaltalor.platform.ui.base.adapter.BaseRecyclerAdapter;
import com.jaltalor.platform.ui.fragment.download.DownloadingFragment;

/**
 * 下载中列表.
 */
public class DownloadingAdapter extends BaseRecyclerAdapter<DownloadingFragment.Downloading> {

    public DownloadingAdapter(Context context) {
        super(context);
    }

    @Override
    public IViewHolderCallback getViewHolderCallback() {
        return new ViewHolderCallback() {
            @Override
            public View getRecyclerItemView(int viewType) {
                return new DownloadingItemView(context);
            }
        };
    }
}
