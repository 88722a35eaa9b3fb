/*
 * Shows two recommendation cards side by side, each an image with a title, from an RmdColumn2 and
 * forwards a tap on either card to the adapter. renderItem stores the entity and fills both
 * halves; onClick picks card1 or card2 by the tapped view's id and sends that card's click model
 * through callAdapterClick, so a tap before renderItem finds no entity.
 */
package com.jaltalor.platform.dynamicpage.view.recommend;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltalor.platform.R;
import com.jaltalor.platform.dynamicpage.entity.ClickableResult;
import com.jaltalor.platform.dynamicpage.entity.recommend.RmdColumn2;
import com.jaltalor.platform.dynamicpage.view.BaseView;
import com.jaltalor.platform.ui.base.adapter.ItemRender;

public class RmdColumn2View extends BaseView implements ItemRender<RmdColumn2> {

    public ImageView ivImg1;
    public TextView tvTitle1;
    public ImageView ivImg2;
    public TextView tvTitle2;

    public RmdColumn2 mEntity;

    public RmdColumn2View(Context context) {
        super(context);
    }

    public RmdColumn2View(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RmdColumn2View(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutId() {
        return R.layout.jaltalor_item_dynpage_rmd_column_2;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        ivImg1 = findViewById(R.id.iv_img_1);
        tvTitle1 = findViewById(R.id.tv_title_1);
        ivImg2 = findViewById(R.id.iv_img_2);
        tvTitle2 = findViewById(R.id.tv_title_2);

        // The whole card layouts take the clicks, so tapping either the image or the title of a
        // card counts.
        findViewById(R.id.layout_card_1).setOnClickListener(this);
        findViewById(R.id.layout_card_2).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both card types are read as ClickableResult, so one callAdapterClick serves either card.
        ClickableResult clickableResult;
        if (v.getId() == R.id.layout_card_1) {
            clickableResult = mEntity.card1;
        } else if (v.getId() == R.id.layout_card_2) {
            clickableResult = mEntity.card2;
        } else {
            // Ids other than the two card layouts are ignored rather than sending a click.
            return;
        }
        callAdapterClick(v, clickableResult.getItemClickModel());
    }

    @Override
    public void renderItem(int position, RmdColumn2 entity) {
        mEntity = entity;

        isNotEmptySetText(tvTitle1, entity.card1.title);
        // Both cards use the same fixed values and a 1:1 loading placeholder, each with its own
        // label resource id.
        isNotEmptyLoadCornersImageView(ivImg1, entity.card1.imgUrl, entity.card1.getLabelResId(),
                8, 158, 158, R.mipmap.jaltalor_loading_img_1_to_1);
        isNotEmptySetText(tvTitle2, entity.card2.title);
        isNotEmptyLoadCornersImageView(ivImg2, entity.card2.imgUrl, entity.card2.getLabelResId(),
                8, 158, 158, R.mipmap.jaltalor_loading_img_1_to_1);
    }
}
