/*
 * Inflates the given layout and keeps seven of its views: a LoadingLayout, an XRecyclerView and a
 * FrameLayout holding three ClickEffectImageView buttons and a ProgressBar. All are resolved once
 * in the constructor, and getRoot returns the inflated root.
 */
package com.jaltalor.platform.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.jaltalor.platform.R;
import com.jaltalor.platform.common.widget.LoadingLayout;
import com.jaltalor.platform.common.widget.XRecyclerView;
import com.jaltalor.platform.ui.view.ClickEffectImageView;

public class JaltalorFragmentTopNewsBinding implements ViewDataBinding {
    public final LoadingLayout loadingLayout;
    public final XRecyclerView recyclerView;
    public final FrameLayout layoutPlayState;
    public final ClickEffectImageView btnPlayState;
    public final ProgressBar pbBuffering;
    public final ClickEffectImageView btnPrev;
    public final ClickEffectImageView btnNext;

    public final View mRootView;

    public JaltalorFragmentTopNewsBinding(LayoutInflater inflater, int res){
        mRootView = inflater.inflate(res, null);
        // This id is camel-case like recyclerView, while the play-state ids use underscores. Each
        // id must match the layout exactly, or the field is null.
        loadingLayout=mRootView.findViewById(R.id.loadingLayout);
        recyclerView=mRootView.findViewById(R.id.recyclerView);
        layoutPlayState=mRootView.findViewById(R.id.layout_play_state);
        btnPlayState=mRootView.findViewById(R.id.btn_play_state);
        // Typed as ProgressBar, so the view under pb_buffering must be that class or a subclass.
        pbBuffering=mRootView.findViewById(R.id.pb_buffering);
        btnPrev=mRootView.findViewById(R.id.btn_prev);
        btnNext=mRootView.findViewById(R.id.btn_next);
    }

    @Override
    public View getRoot() {
        return mRootView;
    }
}
