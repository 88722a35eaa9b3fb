/*
 * Renders a W_2_NSquareWhite entity as two tappable cards, each an image with a title, and sends a
 * tap to the adapter with the tapped card's click model. initView caches the views and registers
 * both containers. renderItem saves the entity and fills the cards. onClick maps the container id
 * back to card1 or card2 through mEntity. It matches W_2_NSquareView except for its own layout and
 * the image call, which takes 10 and a RoundedCornersTransformation.CornerType before the size
 * values.
 */
package com.jaltalor.platform.dynamicpage.view.card;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltalor.imagecore.transformations.RoundedCornersTransformation;
import com.jaltalor.platform.R;
import com.jaltalor.platform.dynamicpage.entity.ClickableResult;
import com.jaltalor.platform.dynamicpage.entity.card.W_2_NSquareWhite;
import com.jaltalor.platform.dynamicpage.view.BaseView;
import com.jaltalor.platform.ui.base.adapter.ItemRender;

public class W_2_NSquareWhiteView extends BaseView implements ItemRender<W_2_NSquareWhite> {

    public W_2_NSquareWhite mEntity;
    public ImageView ivImg1, ivImg2;
    public TextView tvTitle1, tvTitle2;

    public W_2_NSquareWhiteView(Context context) {
        super(context);
    }

    public W_2_NSquareWhiteView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public W_2_NSquareWhiteView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutId() {
        return R.layout.jaltalor_item_dynpage_card_w_2_n_square_white;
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
        // Set only in the two matching branches; any other id returns before the variable is used.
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
    public void renderItem(int position, W_2_NSquareWhite entity) {
        // Stored before the views are filled so that a later onClick sees this entity.
        mEntity = entity;
        isNotEmptySetText(tvTitle1, entity.card1.title);
        // This overload adds CornerType.TOP after 10, where the plain square view passes 8 and no
        // corner type; both use 158, 158.
        isNotEmptyLoadCornersImageView(ivImg1, entity.card1.imgUrl, entity.card1.getLabelResId(), 10, RoundedCornersTransformation.CornerType.TOP, 158, 158, R.mipmap.jaltalor_loading_img_1_to_1);

        isNotEmptySetText(tvTitle2, entity.card2.title);
        isNotEmptyLoadCornersImageView(ivImg2, entity.card2.imgUrl, entity.card2.getLabelResId(), 10, RoundedCornersTransformation.CornerType.TOP, 158, 158, R.mipmap.jaltalor_loading_img_1_to_1);
    }
}
