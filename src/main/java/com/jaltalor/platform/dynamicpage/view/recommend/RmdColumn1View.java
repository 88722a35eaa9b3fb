/*
 * Shows one recommendation card, an image with a title, from an RmdColumn1 and forwards taps on
 * the image to the adapter. renderItem stores the entity and fills the views; onClick reads
 * card1's click model from that stored entity, so a tap before renderItem finds no entity.
 */
package com.jaltalor.platform.dynamicpage.view.recommend;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltalor.platform.R;
import com.jaltalor.platform.dynamicpage.entity.recommend.RmdColumn1;
import com.jaltalor.platform.dynamicpage.view.BaseView;
import com.jaltalor.platform.ui.base.adapter.ItemRender;

public class RmdColumn1View extends BaseView implements ItemRender<RmdColumn1> {

    public ImageView ivImg1;
    public TextView tvTitle1;

    public RmdColumn1 mEntity;

    public RmdColumn1View(Context context) {
        super(context);
    }

    public RmdColumn1View(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RmdColumn1View(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutId() {
        return R.layout.jaltalor_item_dynpage_rmd_column_1;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        ivImg1 = findViewById(R.id.iv_img_1);
        tvTitle1 = findViewById(R.id.tv_title_1);
        // Only the image listens for clicks; the title does not.
        findViewById(R.id.iv_img_1).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_img_1) {
            // The click model is taken at tap time from the stored entity, so it matches the last
            // rendered card.
            callAdapterClick(v, mEntity.card1.getItemClickModel());
        }
    }

    @Override
    public void renderItem(int position, RmdColumn1 entity) {
        mEntity = entity;

        isNotEmptySetText(tvTitle1, entity.card1.title);
        // Passes card1's label resource id, fixed size values and a 2:1 loading placeholder to the
        // base-class loader.
        isNotEmptyLoadCornersImageView(ivImg1, entity.card1.imgUrl, entity.card1.getLabelResId(),
                8, 334, 166, R.mipmap.jaltalor_loading_img_2_to_1);
    }
}
