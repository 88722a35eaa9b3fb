package com.jaltalor.platform.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import com.jaltalor.platform.ui.view.CommonTitleView;

import com.jaltalor.platform.R;

/**
 * Holds the views of the layout it is given, looked up once.
 */
public class JaltalorBaseHeaderTitleBarBinding implements ViewDataBinding {

    public final View mRootView;
    public final ImageView ivBaseTitlebarBg;
    public final CommonTitleView tbBaseTitle;

    public JaltalorBaseHeaderTitleBarBinding(LayoutInflater inflater, int resource) {
        mRootView = inflater.inflate(resource, null);
        ivBaseTitlebarBg = mRootView.findViewById(R.id.iv_base_titlebar_bg);
        tbBaseTitle = mRootView.findViewById(R.id.tb_base_title);
    }

    @Override
    public View getRoot() {
        return mRootView;
    }
}
