/*
 * A grid cell showing a square album image and a title, with the corner label chosen from the
 * album's jump type. Only clicks on the image are forwarded, to the ItemInnerClickListener
 * together with the position stored by setItemClick. initListener registers this view as the
 * image's click handler, so a tap passes through onClick first. It is reported only when a
 * listener has been set.
 */
package com.jaltalor.platform.ui.adapter.view.dynpage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltalor.platform.R;
import com.jaltalor.platform.dynamicpage.entity.card.CardEntity;
import com.jaltalor.platform.http.bean.net.dynpage.GetSubject;
import com.jaltalor.platform.ui.base.adapter.ItemClick;
import com.jaltalor.platform.ui.base.adapter.ItemRender;
import com.jaltalor.platform.dynamicpage.view.BaseView;

public class SubjectAlbumSquareGridItemView extends BaseView implements ItemRender<GetSubject.Albums>, ItemClick {

    public ImageView ivImg;
    public TextView tvTitle;
    /**
     * Adapter position stored by setItemClick and reported with each image click.
     */
    public int position;

    public SubjectAlbumSquareGridItemView(Context context) {
        super(context);
    }

    public SubjectAlbumSquareGridItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SubjectAlbumSquareGridItemView(Context context, AttributeSet attrs, int defStyleAttr) {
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
    }

    @Override
    public void initListener() {
        // The image's clicks are routed to this view's own onClick below.
        ivImg.setOnClickListener(this);
    }

    @Override
    public void initData() {
        //do nothing
    }

    @Override
    public void renderItem(int position, GetSubject.Albums item) {
        int labelResId =
                CardEntity.getLabelResId(
                        CardEntity.parseAlbumJumpType(item));
        com.jaltalor.platform.dynamicpage.view.BaseView.isNotEmptyLoadCornersImageView(
                ivImg, item.getImgUrl(), labelResId,
                8, 150, 150, R.mipmap.jaltalor_loading_img_1_to_1);
        tvTitle.setText(item.getName());
    }

    @Override
    public void onClick(View v) {
        // The identity check ignores clicks from any other view routed here. A null listener,
        // which means setItemClick has not run yet, drops the click.
        if(ivImg==v&&itemInnerClickListener!=null){
            itemInnerClickListener.onItemInnerClick(v, position);
        }
    }

    public ItemInnerClickListener itemInnerClickListener;
    @Override
    public void setItemClick(ItemInnerClickListener itemInnerClickListener, int position) {
        this.itemInnerClickListener = itemInnerClickListener;
        this.position = position;
    }

}
