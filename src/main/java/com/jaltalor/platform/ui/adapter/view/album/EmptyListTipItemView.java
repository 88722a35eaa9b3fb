/*
 * Shows a single tip line for an empty list, with its text taken from a string resource.
 */
package com.jaltalor.platform.ui.adapter.view.album;

import android.content.Context;
import android.widget.TextView;

import com.jaltalor.platform.R;
import com.jaltalor.platform.dynamicpage.view.BaseView;

/**
 * 空列表提示
 */
public class EmptyListTipItemView extends BaseView {

    public TextView tvErrorTip;

    public EmptyListTipItemView(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.jaltalor_item_empty_list_tip;
    }

    @Override
    public void initView() {
        tvErrorTip = findViewById(R.id.tv_error_info);
    }

    /**
     * errorTip is a string resource id, which setText(int) resolves; tvErrorTip must already be
     * bound by initView.
     */
    public void setErrorTip(int errorTip) {
        tvErrorTip.setText(errorTip);
    }
}
