/*
 * Inflates the given layout resource and keeps a relative layout, an image view and three text
 * views found by id, each in a final field set once in the constructor. The caller sets their
 * content through the fields and attaches the root returned by getRoot. If any id is absent, that
 * field is null.
 */
package com.jaltalor.platform.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltalor.platform.R;

public class JaltalorFragmentDownloadedAlbumDetailHeaderBinding implements ViewDataBinding {

    public final View mRootView;

    public final RelativeLayout layoutAlbumDetailHeaderRoot;
    public final ImageView ivImg;
    public final TextView tvTitle;
    public final TextView tvTrackCount;
    public final TextView tvShowAlbum;

    public JaltalorFragmentDownloadedAlbumDetailHeaderBinding(LayoutInflater inflater, int resource) {
        mRootView = inflater.inflate(resource, null);

        layoutAlbumDetailHeaderRoot = mRootView.findViewById(R.id.layout_album_detail_header_root);
        ivImg = mRootView.findViewById(R.id.iv_img);
        tvTitle = mRootView.findViewById(R.id.tv_title);
        tvTrackCount = mRootView.findViewById(R.id.tv_track_count);
        tvShowAlbum = mRootView.findViewById(R.id.tv_show_album);
    }

    @Override
    public View getRoot() {
        return mRootView;
    }
}
