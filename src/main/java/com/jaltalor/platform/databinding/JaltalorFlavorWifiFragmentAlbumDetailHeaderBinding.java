package com.jaltalor.platform.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltalor.platform.R;

/**
 * Holds the views of the layout it is given, looked up once.
 */
public class JaltalorFlavorWifiFragmentAlbumDetailHeaderBinding implements ViewDataBinding {

    public final View mRootView;
    public final ImageView ivImg;
    public final ViewGroup layoutAlbumDetailHeaderRoot;
    public final View layoutImg;
    public final TextView tvAnnouncer;
    public final TextView tvBriefIntro;
    public final TextView tvEpisodeCount;
    public final TextView tvOrder;
    public final TextView tvPlayCount;
    public final TextView tvTitle;
    public final TextView tvPushAll;

    public JaltalorFlavorWifiFragmentAlbumDetailHeaderBinding(LayoutInflater inflater, int resource) {
        mRootView = inflater.inflate(resource, null);
        ivImg = mRootView.findViewById(R.id.iv_img);
        layoutAlbumDetailHeaderRoot = mRootView.findViewById(R.id.layout_album_detail_header_root);
        layoutImg = mRootView.findViewById(R.id.layout_img);
        tvAnnouncer = mRootView.findViewById(R.id.tv_announcer);
        tvBriefIntro = mRootView.findViewById(R.id.tv_brief_intro);
        tvEpisodeCount = mRootView.findViewById(R.id.tv_episode_count);
        tvOrder = mRootView.findViewById(R.id.tv_order);
        tvPlayCount = mRootView.findViewById(R.id.tv_play_count);
        tvTitle = mRootView.findViewById(R.id.tv_title);
        tvPushAll = mRootView.findViewById(R.id.tv_push_all);
    }

    @Override
    public View getRoot() {
        return mRootView;
    }
}
