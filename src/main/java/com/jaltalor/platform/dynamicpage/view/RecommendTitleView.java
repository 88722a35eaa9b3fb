/*
 * Renders a recommendation section header with a left label and icon, a description, an age tag
 * with its tip area, and a "more" link. initView finds the child views and registers this view as
 * their click listener. renderItem stores the entity and toggles each view's visibility from its
 * flags. onClick turns a click into an ItemClickModel and passes it to callAdapterClick, so
 * renderItem must run before any click because onClick reads the stored entity.
 */
package com.jaltalor.platform.dynamicpage.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.jaltalor.platform.R;
import com.jaltalor.platform.dynamicpage.LocalLink;
import com.jaltalor.platform.dynamicpage.entity.ItemClickModel;
import com.jaltalor.platform.dynamicpage.entity.title.RecommendTitleEntity;
import com.jaltalor.platform.ui.base.adapter.ItemRender;
import com.jaltalor.platform.ui.skin.view.SkinImageView;

public class RecommendTitleView extends BaseView implements ItemRender<RecommendTitleEntity> {
    public TextView tvCardLeft;
    public TextView tvDesc;
    public TextView tvAge;
    public View layoutAgeAdv;
    public SkinImageView viewLeft;
    public View viewMore;
    public View viewMoreIcon;
    /**
     * Last rendered entity; onClick reads showTag and the click model from it.
     */
    public RecommendTitleEntity mEntity;

    public RecommendTitleView(Context context) {
        super(context);
    }

    public RecommendTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecommendTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutId() {
        return R.layout.jaltalor_item_dynpage_title_recommend;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        tvCardLeft = findViewById(R.id.tv_card_left);
        tvDesc = findViewById(R.id.tv_desc);
        tvAge = findViewById(R.id.tv_age);
        layoutAgeAdv = findViewById(R.id.layout_age_adv);
        viewLeft = findViewById(R.id.iv_card_left);
        viewMore = findViewById(R.id.tv_card_right);
        viewMore.setOnClickListener(this);
        viewMoreIcon = findViewById(R.id.iv_more_icon);
        viewMoreIcon.setOnClickListener(this);
        tvAge.setOnClickListener(this);
        layoutAgeAdv.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        ItemClickModel itemClickModel = null;
        // The age tag and tip area both open tag editing with the entity's showTag as payload. The
        // more text and more icon share the entity's own click model. Clicks from any other view
        // return before reaching the adapter.
        if (view == tvAge || view == layoutAgeAdv) {
            itemClickModel = new ItemClickModel(LocalLink.CUSTOM_OPT_EDIT_TAG, mEntity.showTag, null);
        } else if (view == viewMore || view == viewMoreIcon) {
            itemClickModel = mEntity.getItemClickModel();
        } else {
            return;
        }
        callAdapterClick(view, itemClickModel);
    }

    @Override
    public void renderItem(int position, RecommendTitleEntity entity) {
        mEntity = entity;

        // The left icon is shown only when an image resource is already set on it; no entity field
        // drives it.
        viewLeft.setVisibility(viewLeft.getImageResourceId() == 0 ? GONE : VISIBLE);
        tvAge.setVisibility(entity.showAge ? VISIBLE : GONE);
        layoutAgeAdv.setVisibility(entity.showTip ? VISIBLE : GONE);
        tvAge.setText(entity.showTag);
        isNotEmptySetText(tvCardLeft, entity.leftText);
        isNotEmptySetText(tvDesc, entity.desc);
        // The text and icon of the more link appear or hide together, keyed on showMoreTitle.
        viewMore.setVisibility(entity.showMoreTitle ? VISIBLE : GONE);
        viewMoreIcon.setVisibility(entity.showMoreTitle ? VISIBLE : GONE);
    }
}
