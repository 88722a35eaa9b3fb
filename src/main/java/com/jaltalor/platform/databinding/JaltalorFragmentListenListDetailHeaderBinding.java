/*
 * Inflates the given layout resource and looks up six views by id: a linear layout, a plain view,
 * a RateImageView, an ExpandableSubjectTextView and two text views. Each lookup runs once in the
 * constructor and its result is kept in a final field. Callers read the views directly and attach
 * the root from getRoot.
 */
package com.jaltalor.platform.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltalor.platform.R;
import com.jaltalor.platform.ui.view.RateImageView;
import com.jaltalor.platform.ui.widget.ExpandableSubjectTextView;

public class JaltalorFragmentListenListDetailHeaderBinding implements ViewDataBinding {

    public final View mRootView;

    public final LinearLayout layoutAlbumDetailHeaderRoot;
    public final View viewSpace;
    public final RateImageView ivImg;
    public final ExpandableSubjectTextView expandableTextView;
    public final TextView tvBriefIntro;
    public final TextView ivIntroExpand;

    public JaltalorFragmentListenListDetailHeaderBinding(LayoutInflater inflater, int resource) {
        mRootView = inflater.inflate(resource, null);

        layoutAlbumDetailHeaderRoot = mRootView.findViewById(R.id.layout_album_detail_header_root);
        viewSpace = mRootView.findViewById(R.id.view_space);
        ivImg = mRootView.findViewById(R.id.iv_img);
        expandableTextView = mRootView.findViewById(R.id.expandable_text_view);
        tvBriefIntro = mRootView.findViewById(R.id.tv_brief_intro);
        // The view under this id must be a TextView. Any other class makes the generic cast throw
        // when the binding is constructed.
        ivIntroExpand = mRootView.findViewById(R.id.iv_intro_expand);
    }

    @Override
    public View getRoot() {
        return mRootView;
    }
}
