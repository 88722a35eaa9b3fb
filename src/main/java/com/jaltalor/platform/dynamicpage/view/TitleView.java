/*
 * Renders a section title row made of a left icon and label plus an optional right link with a
 * more icon. renderItem stores the entity and picks the icon source from leftImageUrl. Clicks on
 * the right text or the more icon pass the stored entity's click model to callAdapterClick, so a
 * render must come before them.
 */
package com.jaltalor.platform.dynamicpage.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.jaltalor.imagecore.ImageLoader;
import com.jaltalor.platform.R;
import com.jaltalor.platform.dynamicpage.entity.title.TitleEntity;
import com.jaltalor.platform.ui.base.adapter.ItemRender;
import com.jaltalor.platform.ui.skin.view.SkinImageView;

public class TitleView extends BaseView implements ItemRender<TitleEntity> {
    public SkinImageView ivCardLeft;
    public TextView tvCardLeft;
    public TextView tvCardRight;
    public View viewMoreIcon;

    public TitleEntity mEntity;

    public TitleView(Context context) {
        super(context);
    }

    public TitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutId() {
        return R.layout.jaltalor_item_dynpage_title;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        ivCardLeft = findViewById(R.id.iv_card_left);
        tvCardLeft = findViewById(R.id.tv_card_left);
        tvCardRight = findViewById(R.id.tv_card_right);
        tvCardRight.setOnClickListener(this);
        viewMoreIcon = findViewById(R.id.iv_more_icon);
        viewMoreIcon.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Both parts of the right link send the same click model.
        if (view == tvCardRight || view == viewMoreIcon){
            callAdapterClick(view ,mEntity.getItemClickModel());
        }
    }

    @Override
    public void renderItem(int position, TitleEntity entity) {
        mEntity = entity;

        isNotEmptySetText(tvCardLeft, entity.leftText);
        // leftImageUrl has three cases. The literal "NullIcon" keeps the local image resource,
        // refreshing its skin color, and hides the icon when no resource is set. Any other
        // non-empty string is loaded as a remote image with cross-fade and full disk caching. An
        // empty or null value hides the icon.
        if ("NullIcon".equals(entity.leftImageUrl)){
            if (ivCardLeft.getImageResourceId() != 0){
                ivCardLeft.updateSkinColor();
                ivCardLeft.setVisibility(VISIBLE);
            } else {
                ivCardLeft.setVisibility(GONE);
            }
        } else if (!TextUtils.isEmpty(entity.leftImageUrl)){
            ivCardLeft.setVisibility(VISIBLE);
            ImageLoader.with(getContext())
                    .load(entity.leftImageUrl)
                    .crossFade()
                    .diskCacheStrategy(ImageLoader.DiskCacheStrategy.ALL)
                    .into(ivCardLeft);
        } else {
            ivCardLeft.setVisibility(GONE);
        }
        isNotEmptySetText(tvCardRight, entity.rightText);
        // The more icon follows the right text, so a title without rightText shows no link.
        viewMoreIcon.setVisibility(TextUtils.isEmpty(entity.rightText) ? GONE : VISIBLE);
    }
}
