/*
 * Renders a large-image album row. renderItem derives a corner label from the album, passes the
 * image URL, that label, the sizes 228 and 120, a radius argument of 8 and a placeholder to
 * BaseView's static loader, then sets the title and description. The three view fields are bound
 * in initView and must be set before renderItem runs. The layout is shared with
 * SubjectPayAlbumBigListItemView.
 */
package com.jaltalor.platform.ui.adapter.view.dynpage;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltalor.platform.R;
import com.jaltalor.platform.dynamicpage.entity.card.CardEntity;
import com.jaltalor.platform.http.bean.net.dynpage.GetSubject;
import com.jaltalor.platform.ui.base.adapter.ItemRender;
import com.jaltalor.platform.dynamicpage.view.BaseView;

public class SubjectAlbumBigListItemView extends BaseView implements ItemRender<GetSubject.Albums> {

    public ImageView ivImg;
    public TextView tvTitle;
    public TextView tvDesc;

    public SubjectAlbumBigListItemView(Context context) {
        super(context);
    }

    public SubjectAlbumBigListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SubjectAlbumBigListItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutId() {
        return R.layout.jaltalor_item_subject_album_big_list;
    }

    @Override
    public void initView() {
        ivImg = findViewById(R.id.iv_img);
        tvTitle = findViewById(R.id.tv_title);
        tvDesc = findViewById(R.id.tv_desc);
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {
        //do nothing
    }

    @Override
    public void renderItem(int position, GetSubject.Albums item) {
        // The label takes two steps: parseAlbumJumpType reads a jump type from the album, and
        // getLabelResId maps that type to a drawable id. Both are also used by the square-grid and
        // list album views.
        int labelResId =
                CardEntity.getLabelResId(
                        CardEntity.parseAlbumJumpType(item));
        // Same loader call as the other album views, with 228 and 120 here compared with 150 and
        // 150 in the square grid and 90 and 90 in the list row.
        com.jaltalor.platform.dynamicpage.view.BaseView.isNotEmptyLoadCornersImageView(
                ivImg, item.getImgUrl(), labelResId,
                8, 228, 120, R.mipmap.jaltalor_loading_img_1_to_1);
        tvTitle.setText(item.getName());
        tvDesc.setText(item.getDescription());
    }

}
