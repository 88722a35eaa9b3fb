/*
 * Reuses BaseAlbumItemView's view binding under a different layout and fills all five fields from
 * a subject album. The label lookup and loader call match the big-list view, but with 90 and 90.
 * The layout has to keep all five ids that the base initView finds.
 */
package com.jaltalor.platform.ui.adapter.view.dynpage;

import android.content.Context;
import android.util.AttributeSet;

import com.jaltalor.platform.R;
import com.jaltalor.platform.dynamicpage.entity.card.CardEntity;
import com.jaltalor.platform.dynamicpage.view.BaseView;
import com.jaltalor.platform.http.bean.net.dynpage.GetSubject;
import com.jaltalor.platform.ui.base.adapter.ItemRender;
import com.jaltalor.platform.utils.ResUnitUtils;

public class SubjectAlbumItemView extends BaseAlbumItemView implements ItemRender<GetSubject.Albums> {

    public SubjectAlbumItemView(Context context) {
        super(context);
    }

    public SubjectAlbumItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SubjectAlbumItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutId() {
        return R.layout.jaltalor_item_album_subject_style;
    }

    @Override
    public void renderItem(int position, GetSubject.Albums item) {
        int labelResId =
                CardEntity.getLabelResId(
                        CardEntity.parseAlbumJumpType(item));
        BaseView.isNotEmptyLoadCornersImageView(
                ivImg, item.getImgUrl(), labelResId,
                8, 90, 90, R.mipmap.jaltalor_loading_img_1_to_1);
        tvTitle.setText(item.getName());
        tvDesc.setText(item.getDescription());
        // The count is turned into a String first, because setText(int) would treat the number as
        // a string resource id.
        tvEpisodeCount.setText(String.valueOf(item.getAudioCount()));
        // The raw play count is formatted by ResUnitUtils.parsePlayCount before display.
        tvPlayCount.setText(ResUnitUtils.parsePlayCount(item.getPlaysCount()));
    }

}
