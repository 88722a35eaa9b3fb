package com.jaltalor.platform.dynamicpage.view;

import android.content.Context;
import android.util.AttributeSet;

import com.jaltalor.platform.R;

/**
 * Its layout is shown as is; there are no views to find or data to bind, so both init hooks stay
 * empty.
 */
public class CopyrightView extends BaseView {

    public CopyrightView(Context context) {
        super(context);
    }

    public CopyrightView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CopyrightView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutId() {
        return R.layout.jaltalor_item_dynpage_copyright;
    }

    @Override
    public void initView() {
    }

    @Override
    public void initData() {

    }
}
