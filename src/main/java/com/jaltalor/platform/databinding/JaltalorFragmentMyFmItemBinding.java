/*
 * Inflates the given layout resource and keeps eight views found by id: a plain view, two text
 * views, a frame, three ClickEffectImageView controls and a progress bar. The lookups run once in
 * the constructor. Click listeners, text and visibility are applied later by the caller through
 * these fields.
 */
package com.jaltalor.platform.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jaltalor.platform.R;
import com.jaltalor.platform.ui.view.ClickEffectImageView;

public class JaltalorFragmentMyFmItemBinding implements ViewDataBinding {

    public final View mRootView;

    public final View viewHolder;
    public final TextView tvTitle;
    public final TextView tvAlbum;
    public final FrameLayout layoutPlayState;
    public final ClickEffectImageView btnPlayState;
    public final ProgressBar pbBuffering;
    public final ClickEffectImageView btnPrev;
    public final ClickEffectImageView btnNext;

    public JaltalorFragmentMyFmItemBinding(LayoutInflater inflater, int resource) {
        // Each instance inflates its own detached tree, so two bindings never share view objects,
        // even when they use the same resource.
        mRootView = inflater.inflate(resource, null);

        viewHolder = mRootView.findViewById(R.id.view_holder);
        tvTitle = mRootView.findViewById(R.id.tv_title);
        tvAlbum = mRootView.findViewById(R.id.tv_album);
        layoutPlayState = mRootView.findViewById(R.id.layout_play_state);
        btnPlayState = mRootView.findViewById(R.id.btn_play_state);
        pbBuffering = mRootView.findViewById(R.id.pb_buffering);
        btnPrev = mRootView.findViewById(R.id.btn_prev);
        btnNext = mRootView.findViewById(R.id.btn_next);
    }

    @Override
    public View getRoot() {
        return mRootView;
    }
}
