/*
 * Shows two cards, each with an image, a title and a play count, taken from the card1 and card2
 * members of a W_2_N item. renderItem fills the views that initView looked up and keeps the item
 * in mEntity. onClick later reads that same item to pick the tapped card's click model and passes
 * it on through callAdapterClick. Both cards get the same image arguments and placeholder, so they
 * render alike.
 */
package com.jaltalor.platform.dynamicpage.view.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltalor.platform.R;
import com.jaltalor.platform.dynamicpage.entity.ItemClickModel;
import com.jaltalor.platform.dynamicpage.entity.card.W_2_N;
import com.jaltalor.platform.dynamicpage.view.BaseView;
import com.jaltalor.platform.ui.base.adapter.ItemRender;

/**
 * 2 列卡片
 */
public class W_2_NView extends BaseView implements ItemRender<W_2_N> {

    public ImageView ivImg1;
    public TextView tvTitle1;
    public TextView tvPlay1;

    public ImageView ivImg2;
    public TextView tvTitle2;
    public TextView tvPlay2;

    /**
     * Item from the last renderItem call; onClick relies on it, so renderItem must run before a
     * card can be tapped.
     */
    public W_2_N mEntity;

    public W_2_NView(Context context) {
        super(context);
    }

    public W_2_NView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public W_2_NView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutId() {
        return R.layout.jaltalor_item_dynpage_card_w_2_n;
    }


    @Override
    public void initView() {
        ivImg1 = findViewById(R.id.iv_img_1);
        tvTitle1 = findViewById(R.id.tv_title_1);
        tvPlay1 = findViewById(R.id.tv_play_1);

        ivImg2 = findViewById(R.id.iv_img_2);
        tvTitle2 = findViewById(R.id.tv_title_2);
        tvPlay2 = findViewById(R.id.tv_play_2);

        // Both card containers share this view as their listener, and onClick tells them apart by
        // view id.
        findViewById(R.id.layout_card_1).setOnClickListener(this);
        findViewById(R.id.layout_card_2).setOnClickListener(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void onClick(View v) {
        ItemClickModel itemModel;
        if(v.getId() == R.id.layout_card_1){
            itemModel = mEntity.card1.getItemClickModel();
        }else if(v.getId() == R.id.layout_card_2){
            itemModel = mEntity.card2.getItemClickModel();
        }else{
            // Any other id is ignored, so no adapter click is sent.
            return;
        }
        callAdapterClick(v, itemModel);
    }

    @Override
    public void renderItem(int position, W_2_N itemData) {
        // Stored first so that a later click resolves against the item shown now, even after the
        // view is rebound to another position.
        mEntity = itemData;

        isNotEmptySetText(tvTitle1, itemData.card1.title);
        isNotEmptySetText(tvPlay1, itemData.card1.playCount, false);
        isNotEmptyLoadCornersImageView(ivImg1, itemData.card1.imgUrl, itemData.card1.getLabelResId(), 8, 190, 126, R.mipmap.jaltalor_loading_img_14_to_10);

        isNotEmptySetText(tvTitle2, itemData.card2.title);
        isNotEmptySetText(tvPlay2, itemData.card2.playCount, false);
        isNotEmptyLoadCornersImageView(ivImg2, itemData.card2.imgUrl, itemData.card2.getLabelResId(), 8, 190, 126, R.mipmap.jaltalor_loading_img_14_to_10);
    }
}
