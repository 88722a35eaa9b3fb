/*
 * Renders a W_1_2 entity as three tappable cards, each with an image, title and play count, and
 * sends a tap to the adapter with the click model of the card that was tapped. initView caches
 * nine child views and registers this view as the listener on the three card containers.
 * renderItem stores the entity and fills each card from card1, card2 and card3. onClick maps the
 * tapped container's id back to one of those three ClickableResult fields, so it relies on the
 * mEntity that renderItem set.
 */
package com.jaltalor.platform.dynamicpage.view.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltalor.platform.R;
import com.jaltalor.platform.dynamicpage.entity.ClickableResult;
import com.jaltalor.platform.dynamicpage.entity.card.W_1_2;
import com.jaltalor.platform.dynamicpage.view.BaseView;
import com.jaltalor.platform.ui.base.adapter.ItemRender;

public class W_1_2View extends BaseView implements ItemRender<W_1_2> {

    public W_1_2 mEntity;
    public ImageView ivImg1;
    public ImageView ivImg2;
    public ImageView ivImg3;
    public TextView tvTitle1;
    public TextView tvTitle2;
    public TextView tvTitle3;
    public TextView tvPlay1;
    public TextView tvPlay2;
    public TextView tvPlay3;

    public W_1_2View(Context context) {
        super(context);
    }

    public W_1_2View(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public W_1_2View(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutId() {
        return R.layout.jaltalor_item_dynpage_card_w_1_2;
    }

    @Override
    public void initView() {
        ivImg1 = findViewById(R.id.iv_img_1);
        tvTitle1 = findViewById(R.id.tv_title_1);
        tvPlay1 = findViewById(R.id.tv_play_1);

        ivImg2 = findViewById(R.id.iv_img_2);
        tvTitle2 = findViewById(R.id.tv_title_2);
        tvPlay2 = findViewById(R.id.tv_play_2);

        ivImg3 = findViewById(R.id.iv_img_3);
        tvTitle3 = findViewById(R.id.tv_title_3);
        tvPlay3 = findViewById(R.id.tv_play_3);

        findViewById(R.id.layout_card_1).setOnClickListener(this);
        findViewById(R.id.layout_card_2).setOnClickListener(this);
        findViewById(R.id.layout_card_3).setOnClickListener(this);
    }

    @Override
    public void initData() {
    }

    @Override
    public void onClick(View v) {
        // Declared without a value; because the else branch returns, the variable is definitely
        // assigned before its use below.
        ClickableResult result;
        if (v.getId() == R.id.layout_card_1) {
            result = mEntity.card1;
        } else if (v.getId() == R.id.layout_card_2) {
            result = mEntity.card2;
        } else if (v.getId() == R.id.layout_card_3) {
            result = mEntity.card3;
        } else {
            // Any id other than the three registered containers produces no adapter call.
            return;
        }
        callAdapterClick(v, result.getItemClickModel());
    }

    @Override
    public void renderItem(int position, W_1_2 entity) {
        // card1, card2 and card3 are dereferenced without checks, so the entity must carry all
        // three.
        mEntity = entity;
        isNotEmptySetText(tvTitle1, entity.card1.title);
        isNotEmptySetText(tvPlay1, entity.card1.playCount, false);
        // The first card uses 336, 112 with the 2_to_1 loading image, while cards two and three
        // below use 166, 83 with the 1_to_1 image.
        isNotEmptyLoadCornersImageView(ivImg1, entity.card1.imgUrl, entity.card1.getLabelResId(), 8, 336, 112, R.mipmap.jaltalor_loading_img_2_to_1);

        isNotEmptySetText(tvTitle2, entity.card2.title);
        isNotEmptySetText(tvPlay2, entity.card2.playCount, false);
        isNotEmptyLoadCornersImageView(ivImg2, entity.card2.imgUrl, entity.card2.getLabelResId(), 8, 166, 83, R.mipmap.jaltalor_loading_img_1_to_1);

        isNotEmptySetText(tvTitle3, entity.card3.title);
        isNotEmptySetText(tvPlay3, entity.card3.playCount, false);
        isNotEmptyLoadCornersImageView(ivImg3, entity.card3.imgUrl, entity.card3.getLabelResId(), 8, 166, 83, R.mipmap.jaltalor_loading_img_1_to_1);
    }
}
