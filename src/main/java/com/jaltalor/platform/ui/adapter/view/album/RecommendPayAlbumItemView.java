/*
 * Renders a recommended paid album row: a cover with a pay label, title and intro. The count and
 * play-count views exist in the layout, but renderItem hides them, so this row never shows them.
 * initView must bind the fields before renderItem uses them.
 */
package com.jaltalor.platform.ui.adapter.view.album;

import android.content.Context;
import android.widget.TextView;

import com.jaltalor.platform.R;
import com.jaltalor.platform.http.bean.xmlyres.album.Album;
import com.jaltalor.platform.ui.base.adapter.ItemRender;
import com.jaltalor.platform.dynamicpage.view.BaseView;
import com.jaltalor.platform.ui.view.RateImageView;
import com.jaltalor.platform.utils.PayInfoFormat;

public class RecommendPayAlbumItemView extends BaseView implements ItemRender<Album> {
    public RateImageView ivImg;
    public TextView tvCount;
    public TextView tvPlayCount;
    public TextView tvTitle;
    public TextView tvDesc;

    public RecommendPayAlbumItemView(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.jaltalor_item_recommend_pay_album;
    }

    @Override
    public void initView() {
        ivImg = findViewById(R.id.iv_img);
        tvCount = findViewById(R.id.tv_count);
        tvPlayCount = findViewById(R.id.tv_play_count);
        tvTitle = findViewById(R.id.tv_title);
        tvDesc = findViewById(R.id.tv_desc);
    }


    @Override
    public void renderItem(final int position, final Album album) {
        // The valid cover is used with the label from parseAlbumLabel, so paid albums carry their
        // badge on the image.
        com.jaltalor.platform.dynamicpage.view.BaseView.isNotEmptyLoadCornersImageView(ivImg, album.getValidCover(),
                PayInfoFormat.parseAlbumLabel(album), 8, 150, 150, R.mipmap.jaltalor_loading_img_1_to_1);
        tvTitle.setText(album.getAlbumTitle());
        tvDesc.setText(album.getAlbumIntro());
        // INVISIBLE rather than GONE keeps the space these views take in the layout, and nothing
        // in this class makes them visible again.
        tvCount.setVisibility(INVISIBLE);
        tvPlayCount.setVisibility(INVISIBLE);
    }

}
