/*
 * Inflates the given layout and keeps six of its views: the header root, a spacer, an image, an
 * expandable text view, a short text and a second text view. getRoot returns the inflated root,
 * and all lookups happen once in the constructor.
 */
package com.jaltalor.platform.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltalor.platform.R;
import com.jaltalor.platform.ui.view.RateImageView;
import com.jaltalor.platform.ui.widget.ExpandableSubjectTextView;

public class JaltalorFragmentSubjectAlbumDetailHeaderBinding implements ViewDataBinding {
    public final RelativeLayout layoutAlbumDetailHeaderRoot;
    public final View viewSpace;
    public final RateImageView ivImg;
    public final ExpandableSubjectTextView expandableTextView;
    public final TextView tvBriefIntro;
    public final TextView ivIntroExpand;
    public final View mRootView;

    public JaltalorFragmentSubjectAlbumDetailHeaderBinding(LayoutInflater inflater, int res){
        mRootView = inflater.inflate(res, null);
        layoutAlbumDetailHeaderRoot=mRootView.findViewById(R.id.layout_album_detail_header_root);
        viewSpace=mRootView.findViewById(R.id.view_space);
        // Typed as RateImageView, so the view under iv_img must be of that class or a subclass, or
        // this cast fails.
        ivImg= mRootView.findViewById(R.id.iv_img);
        expandableTextView= mRootView.findViewById(R.id.expandable_text_view);
        tvBriefIntro=mRootView.findViewById(R.id.tv_brief_intro);
        // The field is typed TextView, and the view under this id is cast to that type regardless
        // of its name.
        ivIntroExpand=mRootView.findViewById(R.id.iv_intro_expand);

    }

    @Override
    public View getRoot() {
        return mRootView;
    }
}
