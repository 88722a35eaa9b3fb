/*
 * Shows a subject-category album using the same layout as BaseAlbumItemView, adjusted in initView.
 * The image becomes 120 by 60 dp and centred inside, the description may wrap to two lines, and
 * both counts are hidden. renderItem then fills only the image, title and description.
 */
package com.jaltalor.platform.ui.adapter.view.dynpage;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltalor.platform.R;
import com.jaltalor.platform.http.bean.net.dynpage.GetSubjectCategory;
import com.jaltalor.platform.ui.base.adapter.ItemRender;
import com.jaltalor.platform.dynamicpage.view.BaseView;
import com.jaltalor.platform.ui.utils.ImageLoader;
import com.jaltalor.platform.utils.CommonUtils;

public class SubjectCategoryItemView extends BaseView implements ItemRender<GetSubjectCategory.Album> {

    public ImageView ivImg;
    public TextView tvTitle;
    public TextView tvDesc;
    public TextView tvEpisodeCount;
    public TextView tvPlayCount;

    public SubjectCategoryItemView(Context context) {
        super(context);
    }

    public SubjectCategoryItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SubjectCategoryItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutId() {
        return R.layout.jaltalor_item_album;
    }

    @Override
    public void initView() {
        ivImg = findViewById(R.id.iv_img);
        tvTitle = findViewById(R.id.tv_title);
        tvDesc = findViewById(R.id.tv_desc);
        tvEpisodeCount = findViewById(R.id.tv_episode_count);
        tvPlayCount = findViewById(R.id.tv_play_count);

        ivImg.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // These params replace the XML ones, so any RelativeLayout rules or margins given to
        // iv_img in the layout are dropped. The image's parent must be a RelativeLayout.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(CommonUtils.dpToPx(120f), CommonUtils.dpToPx(60f));
        ivImg.setLayoutParams(params);

        tvDesc.setMaxLines(2);

        // INVISIBLE rather than GONE keeps the space of both count views, so the rest of the row
        // does not move.
        tvEpisodeCount.setVisibility(View.INVISIBLE);
        tvPlayCount.setVisibility(View.INVISIBLE);
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {
        //do nothing
    }

    @Override
    public void renderItem(int position, GetSubjectCategory.Album item) {
        // The image is loaded with 90 and 90 even though the view itself is sized 120 by 60 dp
        // above.
        ImageLoader.loadIntoImage(ivImg, item.getImgUrl(), R.mipmap.jaltalor_loading_img_1_to_1, 4, 90, 90);
        tvTitle.setText(item.getName());
        tvDesc.setText(item.getDescription());
    }

}
