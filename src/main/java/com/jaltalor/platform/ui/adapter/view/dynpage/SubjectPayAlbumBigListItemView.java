/*
 * Renders a paid album in the big-list layout: large image, title and description. The corner
 * label depends on whether VIP authorization was present when initView ran, and on the album's own
 * VIP flag. The image comes from getImgPath and the title from getTitle, not the getImgUrl and
 * getName used by the other album views.
 */
package com.jaltalor.platform.ui.adapter.view.dynpage;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltalor.platform.R;
import com.jaltalor.platform.http.bean.net.dynpage.GetSubject;
import com.jaltalor.platform.ui.base.adapter.ItemRender;
import com.jaltalor.platform.dynamicpage.view.BaseView;
import com.jaltalor.platform.utils.TemporaryProperty;

/**
 * 大图无播放信息
 */
public class SubjectPayAlbumBigListItemView extends BaseView implements ItemRender<GetSubject.PayAlbum> {

    public ImageView ivImg;
    public TextView tvTitle;
    public TextView tvDesc;
    /**
     * Read once in initView from TemporaryProperty. A later change in authorization is not
     * reflected until a new view is created.
     */
    public boolean hasAuthVIP;

    public SubjectPayAlbumBigListItemView(Context context) {
        super(context);
    }

    public SubjectPayAlbumBigListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SubjectPayAlbumBigListItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutId() {
        return R.layout.jaltalor_item_subject_album_big_list;
    }

    @Override
    public void initView() {
        ivImg = findViewById(R.id.iv_img);
        tvTitle = findViewById(R.id.tv_title);
        tvDesc = findViewById(R.id.tv_desc);

        hasAuthVIP =
                TemporaryProperty
                        .getInstance(getContext()).hasAuthVIP();
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {
        //do nothing
    }

    @Override
    public void renderItem(int position, GetSubject.PayAlbum item) {
        // Without authorization every album gets the jingpin label. With it, a VIP album gets the
        // VIP label and any other album keeps the jingpin label.
        int labelResId = R.mipmap.jaltalor_jingpin_lable;
        if (hasAuthVIP) {
            labelResId = item.isVip()
                    ? R.mipmap.jaltalor_vip_label : R.mipmap.jaltalor_jingpin_lable;
        }
        com.jaltalor.platform.dynamicpage.view.BaseView.isNotEmptyLoadCornersImageView(
                ivImg, item.getImgPath(), labelResId,
                8, 228, 120, R.mipmap.jaltalor_loading_img_1_to_1);
        tvTitle.setText(item.getTitle());
        tvDesc.setText(item.getDescription());
    }

}
