/*
 * Binds the common album row views (image, title, description, episode count and play count) and
 * renders no data itself. Subclasses such as SubjectAlbumItemView change the layout through
 * getLayoutId and add renderItem, which writes to these fields. Any replacement layout must
 * therefore still contain every id that initView looks up.
 */
package com.jaltalor.platform.ui.adapter.view.dynpage;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltalor.platform.R;
import com.jaltalor.platform.dynamicpage.view.BaseView;

public class BaseAlbumItemView extends BaseView {

    public ImageView ivImg;
    public TextView tvTitle;
    public TextView tvDesc;
    public TextView tvEpisodeCount;
    public TextView tvPlayCount;

    public BaseAlbumItemView(Context context) {
        super(context);
    }

    public BaseAlbumItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaseAlbumItemView(Context context, AttributeSet attrs, int defStyleAttr) {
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
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {
        //do nothing
    }

}
