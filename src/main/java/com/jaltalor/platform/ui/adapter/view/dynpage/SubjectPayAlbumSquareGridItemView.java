/*
 * Renders a paid album as a square grid cell that shows only a cover and a title. initView binds
 * both views from the layout named by getLayoutId and caches the VIP authorization flag once.
 * renderItem then uses that same flag for every item bound later. initData and initListener are
 * empty, so the cell registers no click handling of its own.
 */
package com.jaltalor.platform.ui.adapter.view.dynpage;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltalor.platform.R;
import com.jaltalor.platform.http.bean.net.dynpage.GetSubject;
import com.jaltalor.platform.ui.base.adapter.ItemRender;
import com.jaltalor.platform.dynamicpage.view.BaseView;
import com.jaltalor.platform.utils.TemporaryProperty;

/**
 * 方块专辑
 */
public class SubjectPayAlbumSquareGridItemView extends BaseView implements ItemRender<GetSubject.PayAlbum> {
    public boolean hasAuthVIP;
    public ImageView ivImg;
    public TextView tvTitle;

    public SubjectPayAlbumSquareGridItemView(Context context) {
        super(context);
    }

    public SubjectPayAlbumSquareGridItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SubjectPayAlbumSquareGridItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutId() {
        return R.layout.jaltalor_item_subject_album_square_grid;
    }

    @Override
    public void initView() {
        ivImg = findViewById(R.id.iv_img);
        tvTitle = findViewById(R.id.tv_title);

        // Reading the flag once here means renderItem does no lookup per item, but a bound cell
        // keeps the value it had when it was created.
        hasAuthVIP = TemporaryProperty.getInstance(getContext()).hasAuthVIP();
    }

    @Override
    public void initData() {
    }

    @Override
    public void initListener() {
    }

    @Override
    public void renderItem(int position, GetSubject.PayAlbum item) {
        // This follows the same rule as the list row: the VIP label only for a VIP album shown to
        // a VIP-authorized user, otherwise the default label. The image call here passes 150, 150
        // where the list row passes 90, 90.
        int image = R.mipmap.jaltalor_jingpin_lable;// 精品标签
        if (hasAuthVIP && item.isVip()) {
            image = R.mipmap.jaltalor_vip_label;// VIP标签
        }
        com.jaltalor.platform.dynamicpage.view.BaseView.isNotEmptyLoadCornersImageView(ivImg, item.getImgPath(), image, 8, 150, 150, R.mipmap.jaltalor_loading_img_1_to_1);
        tvTitle.setText(item.getTitle());
    }
}
