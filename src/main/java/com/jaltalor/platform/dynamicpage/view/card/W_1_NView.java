/*
 * Renders the first card of a W_1_N entity, with image, title and play count, and passes taps on
 * its container to the adapter with card1's click model. initView caches the three views and
 * registers the container. renderItem saves the entity and fills the views. onClick reads
 * mEntity.card1, so it needs renderItem to have run first.
 */
package com.jaltalor.platform.dynamicpage.view.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltalor.platform.R;
import com.jaltalor.platform.dynamicpage.entity.card.W_1_N;
import com.jaltalor.platform.dynamicpage.view.BaseView;
import com.jaltalor.platform.ui.base.adapter.ItemRender;

public class W_1_NView extends BaseView implements ItemRender<W_1_N> {

    public W_1_N mEntity;
    public ImageView ivImg1;
    public TextView tvTitle1;
    public TextView tvPlay1;

    public W_1_NView(Context context) {
        super(context);
    }

    public W_1_NView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public W_1_NView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutId() {
        return R.layout.jaltalor_item_dynpage_card_w_1_n;
    }

    @Override
    public void initView() {
        ivImg1 = findViewById(R.id.iv_img_1);
        tvTitle1 = findViewById(R.id.tv_title_1);
        tvPlay1 = findViewById(R.id.tv_play_1);
        findViewById(R.id.layout_card_1).setOnClickListener(this);
    }

    @Override
    public void initData() {
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.layout_card_1) {
            // Only card1 is read from the entity, both here and in renderItem.
            callAdapterClick(v, mEntity.card1.getItemClickModel());
        }
    }

    @Override
    public void renderItem(int position, W_1_N entity) {
        mEntity = entity;
        isNotEmptySetText(tvTitle1, entity.card1.title);
        isNotEmptySetText(tvPlay1, entity.card1.playCount, false);
        // Called with 336, 168 and the 2_to_1 loading image, unlike the 336, 112 used for the wide
        // card in the three-card views.
        isNotEmptyLoadCornersImageView(ivImg1, entity.card1.imgUrl, entity.card1.getLabelResId(), 8, 336, 168, R.mipmap.jaltalor_loading_img_2_to_1);
    }
}
