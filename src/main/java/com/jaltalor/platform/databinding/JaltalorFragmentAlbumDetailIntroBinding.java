package com.jaltalor.platform.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import com.jaltalor.platform.ui.view.CommonTitleView;

import com.jaltalor.platform.R;

/**
 * Holds the views of the layout it is given, looked up once.
 */
public class JaltalorFragmentAlbumDetailIntroBinding implements ViewDataBinding {

    public final View mRootView;
    public final CommonTitleView commonTitleView;
    public final ImageView ivImg;
    public final View layoutAlbumDetailIntro;
    public final TextView tvAuthor;
    public final TextView tvIntro;
    public final TextView tvTitle;

    public JaltalorFragmentAlbumDetailIntroBinding(LayoutInflater inflater, int resource) {
        mRootView = inflater.inflate(resource, null);
        commonTitleView = mRootView.findViewById(R.id.common_title_view);
        ivImg = mRootView.findViewById(R.id.iv_img);
        layoutAlbumDetailIntro = mRootView.findViewById(R.id.layout_album_detail_intro);
        tvAuthor = mRootView.findViewById(R.id.tv_author);
        tvIntro = mRootView.findViewById(R.id.tv_intro);
        tvTitle = mRootView.findViewById(R.id.tv_title);
    }

    @Override
    public View getRoot() {
        return mRootView;
    }
}
