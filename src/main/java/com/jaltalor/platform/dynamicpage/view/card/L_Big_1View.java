/*
 * Binds one L_Big_1 entity to a card showing an image, title, description, play count and episode
 * count, and passes taps on the card root to the adapter. initView caches the child views once.
 * renderItem stores the entity in mEntity and fills those views. onClick later reads mEntity to
 * get the click model, so renderItem must run before any tap is handled.
 */
package com.jaltalor.platform.dynamicpage.view.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltalor.platform.R;
import com.jaltalor.platform.dynamicpage.entity.card.L_Big_1;
import com.jaltalor.platform.dynamicpage.view.BaseView;
import com.jaltalor.platform.ui.base.adapter.ItemRender;

public class L_Big_1View extends BaseView implements ItemRender<L_Big_1> {

    public ImageView ivImg;
    public TextView tvTitle;
    public TextView tvDesc;
    public TextView tvPlayCount;
    public TextView tvEpisodeCount;
    /**
     * Holds the entity last passed to renderItem, and onClick relies on it being set.
     */
    public L_Big_1 mEntity;

    public L_Big_1View(Context context) {
        super(context);
    }

    public L_Big_1View(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public L_Big_1View(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutId() {
        return R.layout.jaltalor_item_dynpage_card_l_big_1;
    }

    @Override
    public void initView() {
        ivImg = findViewById(R.id.iv_img);
        tvTitle = findViewById(R.id.tv_title);
        tvDesc = findViewById(R.id.tv_desc);
        tvEpisodeCount = findViewById(R.id.tv_episode_count);
        tvPlayCount = findViewById(R.id.tv_play_count);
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
    public void renderItem(int position, L_Big_1 entity) {
        mEntity = entity;
        // Title and description go straight to setText, while the two counts below go through
        // isNotEmptySetText, so the entity's text fields are not all handled alike.
        tvTitle.setText(entity.title);
        tvDesc.setText(entity.desc);
        isNotEmptySetText(tvPlayCount, entity.playCount);
        isNotEmptySetText(tvEpisodeCount, entity.episodeCount);
        isNotEmptyLoadCornersImageView(ivImg, entity.imgUrl, entity.getLabelResId(), 8, 80, 80, R.mipmap.jaltalor_loading_img_1_to_1);
    }
}
