/*
 * Renders a paid-album list row on top of BaseAlbumItemView. initView hides the episode and play
 * counts, caps the description at two lines and caches the user's VIP authorization once.
 * renderItem then fills the cover, title and description for each bound item. Because the flag is
 * read only here, a created view never sees a later change of authorization.
 */
package com.jaltalor.platform.ui.adapter.view.dynpage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.jaltalor.platform.R;
import com.jaltalor.platform.dynamicpage.view.BaseView;
import com.jaltalor.platform.http.bean.net.dynpage.GetSubject;
import com.jaltalor.platform.ui.base.adapter.ItemRender;
import com.jaltalor.platform.utils.TemporaryProperty;

/**
 * 付费专辑
 */
public class SubjectPayAlbumItemView extends BaseAlbumItemView implements ItemRender<GetSubject.PayAlbum> {

    public boolean hasAuthVIP;

    public SubjectPayAlbumItemView(Context context) {
        super(context);
    }

    public SubjectPayAlbumItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SubjectPayAlbumItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void initView() {
        super.initView();
        tvEpisodeCount.setVisibility(View.INVISIBLE);
        tvPlayCount.setVisibility(View.INVISIBLE);
        tvDesc.setMaxLines(2);

        hasAuthVIP = TemporaryProperty.getInstance(getContext()).hasAuthVIP();
    }

    @Override
    public void renderItem(int position, GetSubject.PayAlbum item) {
        // The VIP label replaces the default label only when the cached flag and item.isVip() are
        // both true; for example, a VIP album shown to a user without VIP authorization still gets
        // the default label.
        int image = R.mipmap.jaltalor_jingpin_lable;// 精品标签
        if (hasAuthVIP && item.isVip()) {
            image = R.mipmap.jaltalor_vip_label;// VIP标签
        }
        BaseView.isNotEmptyLoadCornersImageView(ivImg, item.getImgPath(), image, 8, 90, 90, R.mipmap.jaltalor_loading_img_1_to_1);
        tvTitle.setText(item.getTitle());
        tvDesc.setText(item.getDescription());
    }
}
