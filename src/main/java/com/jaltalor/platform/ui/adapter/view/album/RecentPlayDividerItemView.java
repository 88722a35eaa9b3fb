/*
 * Draws a header row in the recent-play list by putting a DividerItem's tag into a single title
 * view.
 */
package com.jaltalor.platform.ui.adapter.view.album;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.jaltalor.platform.R;
import com.jaltalor.platform.ui.base.adapter.ItemRender;
import com.jaltalor.platform.dynamicpage.view.BaseView;
import com.jaltalor.platform.ui.fragment.dynpage.RecentPlayFragment;

public class RecentPlayDividerItemView extends BaseView implements ItemRender<RecentPlayFragment.DividerItem> {
    public TextView tvTitle;

    public RecentPlayDividerItemView(Context context) {
        super(context);
    }

    /**
     * The AttributeSet constructors let the view be inflated from XML as well as created in code.
     */
    public RecentPlayDividerItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecentPlayDividerItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutId() {
        return R.layout.jaltalor_item_recent_play_divider;
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initView() {
        tvTitle = findViewById(R.id.tv_title);
    }

    @Override
    public void initData() {

    }

    @Override
    public void renderItem(int position, RecentPlayFragment.DividerItem dividerItem) {
        // The tag is shown verbatim; whatever text the DividerItem carries becomes the header
        // title.
        tvTitle.setText(dividerItem.tag);
    }
}
