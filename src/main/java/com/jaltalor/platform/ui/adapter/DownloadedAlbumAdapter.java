package com.jaltalor.platform.ui.adapter;

import android.content.Context;
import android.view.View;

import com.jaltalor.platform.database.download.entity.DownloadAlbumTable;
import com.jaltalor.platform.ui.adapter.view.download.DownloadedAlbumItemView;
import com.jaltalor.platform.ui.base.adapter.BaseRecyclerAdapter;

/**
 * 已下载专辑列表.
 */
public class DownloadedAlbumAdapter extends BaseRecyclerAdapter<DownloadAlbumTable> {

    public DownloadedAlbumAdapter(Context context) {
        super(context);
    }

    @Override
    public IViewHolderCallback getViewHolderCallback() {
        return new ViewHolderCallback() {
            @Override
            public View getRecyclerItemView(int viewType) {
                return new DownloadedAlbumItemView(context);
            }
        };
    }
}
