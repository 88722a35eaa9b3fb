/*
 * Inflates the given layout and keeps its CommonTitleView and the Button with id btn_logout, so
 * the caller can attach a click handler. getRoot returns the inflated root.
 */
package com.jaltalor.platform.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import com.jaltalor.platform.R;
import com.jaltalor.platform.ui.view.CommonTitleView;

public class JaltalorFragmentUserSettingBinding implements ViewDataBinding {
    public final CommonTitleView commonTitleView;
    public final Button btnLogout;

    public final View mRootView;

    public JaltalorFragmentUserSettingBinding(LayoutInflater inflater, int res){
        mRootView = inflater.inflate(res, null);
        commonTitleView=mRootView.findViewById(R.id.common_title_view);
        // Null if the inflated layout has no btn_logout view.
        btnLogout=mRootView.findViewById(R.id.btn_logout);
    }

    @Override
    public View getRoot() {
        return mRootView;
    }
}
