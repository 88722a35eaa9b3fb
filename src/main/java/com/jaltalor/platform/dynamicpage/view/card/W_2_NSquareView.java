/*
 * Renders a W_2_NSquare entity as two tappable cards, each an image with a title, and sends a tap
 * to the adapter with the click model of the card that was hit. initView caches the views and
 * registers the two containers. renderItem stores the entity and fills both cards from card1 and
 * card2. onClick maps the tapped container's id to one of them through mEntity. Its layout
 * resource is named rmd_column_2 rather than following the card_ naming of the other card views.
 */
package com.jaltalor.platform.dynamicpage.view.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltalor.platform.R;
import com.jaltalor.platform.dynamicpage.entity.ClickableResult;
import com.jaltalor.platform.dynamicpage.entity.card.W_2_NSquare;
import com.jaltalor.platform.dynamicpage.view.BaseView;
import com.jaltalor.platform.ui.base.adapter.ItemRender;

public class W_2_NSquareView extends BaseView implements ItemRender<W_2_NSquare> {

    public W_2_NSquare mEntity;
    public ImageView ivImg1, ivImg2;
    public TextView tvTitle1, tvTitle2;

    public W_2_NSquareView(Context context) {
        super(context);
    }

    public W_2_NSquareView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public W_2_NSquareView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutId() {
        return R.layout.jaltalor_item_dynpage_rmd_column_2;
    }

    @Override
    public void initView() {
        ivImg1 = findViewById(R.id.iv_img_1);
        tvTitle1 = findViewById(R.id.tv_title_1);

        ivImg2 = findViewById(R.id.iv_img_2);
        tvTitle2 = findViewById(R.id.tv_title_2);

        findViewById(R.id.layout_card_1).setOnClickListener(this);
        findViewById(R.id.layout_card_2).setOnClickListener(this);
    }

    @Override
    public void initData() {
    }

    @Override
    public void onClick(View v) {
        // Assigned in both matching branches; the else return keeps it definitely assigned for the
        // call below.
        ClickableResult result;
        if (v.getId() == R.id.layout_card_1) {
            result = mEntity.card1;
        } else if (v.getId() == R.id.layout_card_2) {
            result = mEntity.card2;
        } else {
            return;
        }
        callAdapterClick(v, result.getItemClickModel());
    }

    @Override
    public void renderItem(int position, W_2_NSquare entity) {
        mEntity = entity;
        isNotEmptySetText(tvTitle1, entity.card1.title);
        // Both cards use the same 8, 158, 158 values and the 1_to_1 loading image, and no play
        // count is shown.
        isNotEmptyLoadCornersImageView(ivImg1, entity.card1.imgUrl, entity.card1.getLabelResId(), 8, 158, 158, R.mipmap.jaltalor_loading_img_1_to_1);

        isNotEmptySetText(tvTitle2, entity.card2.title);
        isNotEmptyLoadCornersImageView(ivImg2, entity.card2.imgUrl, entity.card2.getLabelResId(), 8, 158, 158, R.mipmap.jaltalor_loading_img_1_to_1);
    }
}
