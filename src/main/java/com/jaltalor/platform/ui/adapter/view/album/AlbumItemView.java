/*
 * Renders one album row: a cover with a pay label, title, intro, episode count and formatted play
 * count. initView caches the child views from the jaltalor_item_album layout into the public
 * fields, and renderItem writes one Album into them, so renderItem only works after initView has
 * run. setItemRootBackground can be chained after construction to restyle the row's root
 * container.
 */
package com.jaltalor.platform.ui.adapter.view.album;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltalor.platform.R;
import com.jaltalor.platform.http.bean.xmlyres.album.Album;
import com.jaltalor.platform.ui.base.adapter.ItemRender;
import com.jaltalor.platform.dynamicpage.view.BaseView;
import com.jaltalor.platform.utils.PayInfoFormat;
import com.jaltalor.platform.utils.ResUnitUtils;

public class AlbumItemView extends BaseView implements ItemRender<Album> {
    public ImageView ivImg;
    public TextView tvTitle;
    public TextView tvDesc;
    public TextView tvEpisodeCount;
    public TextView tvPlayCount;

    public AlbumItemView(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.jaltalor_item_album;
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initView() {
        ivImg = findViewById(R.id.iv_img);
        tvTitle = findViewById(R.id.tv_title);
        tvDesc = findViewById(R.id.tv_desc);
        tvEpisodeCount = findViewById(R.id.tv_episode_count);
        tvPlayCount = findViewById(R.id.tv_play_count);
    }

    @Override
    public void initData() {

    }

    @Override
    public void renderItem(final int position, final Album album) {
        // The label value comes from PayInfoFormat.parseAlbumLabel and is passed with the middle
        // cover URL and the 1:1 loading placeholder shown until the image arrives.
        com.jaltalor.platform.dynamicpage.view.BaseView.isNotEmptyLoadCornersImageView(ivImg, album.getMiddleCover(),
                PayInfoFormat.parseAlbumLabel(album), 8, 90, 90, R.mipmap.jaltalor_loading_img_1_to_1);
        tvTitle.setText(album.getAlbumTitle());
        tvDesc.setText(album.getAlbumIntro());
        // String.valueOf turns the count into text, because a bare int passed to setText would be
        // read as a string resource id.
        tvEpisodeCount.setText(String.valueOf(album.getIncludeTrackCount()));
        tvPlayCount.setText(ResUnitUtils.parsePlayCount(album.getPlayCount()));
    }

    /**
     * Returns this so it can be chained; if the inflated layout has no layout_l_big_1_root view,
     * the call does nothing.
     */
    public AlbumItemView setItemRootBackground(int resId) {
        View view = findViewById(R.id.layout_l_big_1_root);
        if (view != null) {
            view.setBackgroundResource(resId);
        }
        return this;
    }

}
