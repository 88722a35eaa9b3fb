/*
 * Renders a recommended album row with a collect icon that reflects and toggles subscription. The
 * shared adapter is the source of truth: updateSubscribeState asks it whether the album id is
 * subscribed and picks the filled or empty icon. Taps on the icon are not handled here; onClick
 * forwards them to the ItemInnerClickListener with the position given by setItemClick. The caller
 * must call setItemClick for the row to report clicks at all.
 */
package com.jaltalor.platform.ui.adapter.view.album;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltalor.platform.R;
import com.jaltalor.platform.http.bean.xmlyres.album.Album;
import com.jaltalor.platform.ui.base.adapter.ItemClick;
import com.jaltalor.platform.ui.base.adapter.ItemRender;
import com.jaltalor.platform.dynamicpage.view.BaseView;
import com.jaltalor.platform.ui.fragment.album.HasSubscribeAlbumListFragment;
import com.jaltalor.platform.ui.utils.ImageLoader;
import com.jaltalor.platform.ui.view.RateImageView;
import com.jaltalor.platform.utils.ResUnitUtils;

public class RecommendAlbumItemView extends BaseView implements ItemRender<Album>, ItemClick {
    public RateImageView ivImg;
    public TextView tvCount;
    public TextView tvPlayCount;
    public ImageView ivCollect;
    public TextView tvTitle;
    public TextView tvDesc;
    /**
     * Final and shared by the rows; only its containAlbumId check is used, to decide the icon
     * state.
     */
    public final HasSubscribeAlbumListFragment.RecommendSubscribeAlbumListAdapter adapter;
    /**
     * Set by setItemClick, not by renderItem; onClick reports this value, so the two calls should
     * carry the same position.
     */
    public int position;
    public ItemInnerClickListener itemInnerClickListener;

    public RecommendAlbumItemView(Context context, HasSubscribeAlbumListFragment.RecommendSubscribeAlbumListAdapter adapter) {
        super(context);
        this.adapter = adapter;
    }

    @Override
    public int getLayoutId() {
        return R.layout.jaltalor_item_recommend_album;
    }

    @Override
    public void initView() {
        ivImg = findViewById(R.id.iv_img);
        tvCount = findViewById(R.id.tv_count);
        tvPlayCount = findViewById(R.id.tv_play_count);
        ivCollect = findViewById(R.id.iv_collect);
        // The collect icon's listener is registered here because this class does not override
        // initListener.
        ivCollect.setOnClickListener(this);
        tvTitle = findViewById(R.id.tv_title);
        tvDesc = findViewById(R.id.tv_desc);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_collect) {
            if (itemInnerClickListener != null) {
                itemInnerClickListener.onItemInnerClick(v, position);
            }
        }
    }

    @Override
    public void renderItem(final int position, final Album album) {
        // Loaded straight through ImageLoader with the valid cover, so unlike the pay rows no pay
        // label is drawn on it.
        ImageLoader.loadIntoImage(ivImg, album.getValidCover(), R.mipmap.jaltalor_loading_img_1_to_1, 6, 150, 150);
        tvTitle.setText(album.getAlbumTitle());
        tvDesc.setText(album.getAlbumIntro());
        // The "集" suffix is appended to the track count, e.g. 12 tracks becomes "12集".
        tvCount.setText(album.getIncludeTrackCount() + "集");
        tvPlayCount.setText(ResUnitUtils.parsePlayCount(album.getPlayCount()));
        // The numeric id is turned into a String because the adapter's lookup takes string ids.
        updateSubscribeState(String.valueOf(album.getId()));
    }

    @Override
    public void setItemClick(ItemInnerClickListener listener, int position) {
        itemInnerClickListener = listener;
        this.position = position;
    }

    /**
     * Being public, it can refresh just the icon after a subscribe change without rebinding the
     * whole row.
     */
    public void updateSubscribeState(String id) {
        ivCollect.setImageResource(adapter.containAlbumId(id)
                ? R.mipmap.jaltalor_babylove_ic_collect_h
                : R.mipmap.jaltalor_babylove_ic_collect_n);
    }
}
