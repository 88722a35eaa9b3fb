/*
 * Binds one L_Small_1 entity to a card with an image, title and description, and passes taps on
 * its root container to the adapter with the entity's click model. initView caches the children.
 * renderItem records the entity in mEntity before filling them. onClick reads mEntity, so a tap
 * only resolves after renderItem has run.
 */
package com.jaltalor.platform.dynamicpage.view.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltalor.platform.R;
import com.jaltalor.platform.dynamicpage.entity.card.L_Small_1;
import com.jaltalor.platform.dynamicpage.view.BaseView;
import com.jaltalor.platform.ui.base.adapter.ItemRender;

public class L_Small_1View extends BaseView implements ItemRender<L_Small_1> {

    public ImageView ivImg;
    public TextView tvTitle;
    public TextView tvDesc;
    public L_Small_1 mEntity;

    public L_Small_1View(Context context) {
        super(context);
    }

    public L_Small_1View(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public L_Small_1View(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutId() {
        return R.layout.jaltalor_item_dynpage_card_l_small_1;
    }

    @Override
    public void initView() {
        ivImg = findViewById(R.id.iv_img);
        tvTitle = findViewById(R.id.tv_title);
        tvDesc = findViewById(R.id.tv_desc);
        // The root is looked up by the id layout_l_big_1_root, and onClick compares against that
        // same id, so both places must change together.
        findViewById(R.id.layout_l_big_1_root).setOnClickListener(this);
    }

    @Override
    public void initData() {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.layout_l_big_1_root) {
            callAdapterClick(v, mEntity.getItemClickModel());
        }
    }

    @Override
    public void renderItem(int position, L_Small_1 entity) {
        mEntity = entity;
        isNotEmptySetText(tvTitle, entity.title);
        isNotEmptySetText(tvDesc, entity.desc);
        // This is the same call as in the large card, but with 60, 60 in place of 80, 80.
        isNotEmptyLoadCornersImageView(ivImg, entity.imgUrl, entity.getLabelResId(), 8, 60, 60, R.mipmap.jaltalor_loading_img_1_to_1);
    }
}
