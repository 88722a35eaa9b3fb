/*
 * Inflates a layout resource chosen by the caller and keeps typed references to fifteen of its
 * views. The fragment can then reach the header, keyword field, history and hot-word sections and
 * content area without looking them up again. Every lookup runs once in the constructor against
 * the freshly inflated root, and getRoot returns that same root for display.
 */
package com.jaltalor.platform.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jaltalor.platform.R;
import com.jaltalor.platform.ui.widget.tag.TagFlowLayout;
import com.jaltalor.platform.ui.view.ClickEffectImageView;
import com.jaltalor.platform.ui.view.CompatStatusBar;

public class JaltalorFragmentSearchBinding implements ViewDataBinding {
    public final RelativeLayout layoutSearchRoot;
    public final LinearLayout layoutSearchHead;
    public final CompatStatusBar compatStatusBar;
    public final EditText etKeyword;
    public final ImageView ivVoice;
    public final TextView tvCancel;
    public final LinearLayout layoutSearchHistory;
    public final LinearLayout layoutHotWord;
    public final TextView tvRefreshHotWord;
    public final TagFlowLayout tagFlowLayout;
    public final LinearLayout layoutHistoryTitle;
    public final ImageView tvClearHistory;
    public final RecyclerView recyclerViewHistory;
    public final FrameLayout layoutSearchContent;
    public final ClickEffectImageView ivFloatVoice;

    /**
     * The root of the inflated hierarchy. Each other field is found by searching from it, and
     * getRoot exposes only this value.
     */
    public final View mRootView;

    public JaltalorFragmentSearchBinding(LayoutInflater inflater, int res){
        // Inflating with a null parent returns the layout's own root unattached, so the caller
        // must add it to a container. Layout attributes on that root are not resolved against any
        // parent here.
        mRootView = inflater.inflate(res, null);
        // Each lookup yields null if the id is absent from the inflated layout. The assignment
        // casts to the field type, so a view of a different class under that id fails here with
        // ClassCastException.
        layoutSearchRoot=mRootView.findViewById(R.id.layout_search_root);
        layoutSearchHead=mRootView.findViewById(R.id.layout_search_head);
        compatStatusBar=mRootView.findViewById(R.id.compat_status_bar);
        etKeyword=mRootView.findViewById(R.id.et_keyword);
        ivVoice=mRootView.findViewById(R.id.iv_voice);
        tvCancel=mRootView.findViewById(R.id.tv_cancel);
        layoutSearchHistory=mRootView.findViewById(R.id.layout_search_history);
        layoutHotWord=mRootView.findViewById(R.id.layout_hot_word);
        tvRefreshHotWord=mRootView.findViewById(R.id.tv_refresh_hot_word);
        tagFlowLayout=mRootView.findViewById(R.id.tag_flow_layout);
        layoutHistoryTitle=mRootView.findViewById(R.id.layout_history_title);
        tvClearHistory=mRootView.findViewById(R.id.tv_clear_history);
        recyclerViewHistory=mRootView.findViewById(R.id.recyclerView_history);
        layoutSearchContent=mRootView.findViewById(R.id.layout_search_content);
        ivFloatVoice=mRootView.findViewById(R.id.iv_float_voice);
    }

    @Override
    public View getRoot() {
        return mRootView;
    }
}
