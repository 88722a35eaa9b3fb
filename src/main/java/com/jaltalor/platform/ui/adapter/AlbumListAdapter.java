package com.jaltalor.platform.ui.adapter;

import android.content.Context;
import android.view.View;

import com.jaltalor.platform.http.bean.xmlyres.album.Album;
import com.jaltalor.platform.ui.adapter.view.album.AlbumItemView;
import com.jaltalor.platform.ui.base.adapter.BaseRecyclerAdapter;

/**
 * 专辑列表: one AlbumItemView per album.
 */
public class AlbumListAdapter extends BaseRecyclerAdapter<Album> {

    public AlbumListAdapter(Context context) {
        super(context);
    }

    @Override
    public IViewHolderCallback getViewHolderCallback() {
        return new ViewHolderCallback() {
            @Override
            public View getRecyclerItemView(int viewType) {
                return new AlbumItemView(context);
            }
        };
    }
}
