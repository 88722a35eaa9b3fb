/*
 * Shows one search-history string with a delete icon and forwards taps on that icon to a listener
 * supplied by the owner. The owner calls setItemClick to hand over the listener and the row's
 * position. renderItem sets only the text. onClick reports the stored position back through
 * onItemInnerClick.
 */
package com.jaltalor.platform.ui.adapter.view.search;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltalor.platform.R;
import com.jaltalor.platform.ui.base.adapter.ItemClick;
import com.jaltalor.platform.ui.base.adapter.ItemRender;
import com.jaltalor.platform.dynamicpage.view.BaseView;

public class SearchHistoryItemView extends BaseView implements ItemRender<String>,
        ItemClick {

    public TextView tvTitle;
    public ImageView ivDelete;

    /*组件的点击监听接口*/
    public ItemInnerClickListener itemInnerClickListener;
    /**
     * Holds the position from the last setItemClick call, not the one passed to renderItem. It
     * stays 0 until setItemClick runs, so a reused row must get setItemClick again on each bind or
     * it reports an old position.
     */
    public int position;// 对象在列表中的位置

    public SearchHistoryItemView(Context context) {
        super(context);
    }

    public SearchHistoryItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchHistoryItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutId() {
        return R.layout.jaltalor_item_search_history;
    }

    @Override
    public void initView() {
        tvTitle = findViewById(R.id.tv_title);
        ivDelete = findViewById(R.id.iv_delete);
    }

    @Override
    public void initData() {
    }

    @Override
    public void initListener() {
        // Only the delete icon gets this handler, so onClick sees clicks from that view alone; the
        // title text has no handler here.
        ivDelete.setOnClickListener(this);
    }

    @Override
    public void setItemClick(ItemInnerClickListener onClickListener, int position) {
        this.itemInnerClickListener = onClickListener;
        this.position = position;
    }

    @Override
    public void renderItem(int position, String title) {
        tvTitle.setText(title);
    }

    @Override
    public void onClick(View v) {
        // Compares by reference against the cached icon, so any other view is ignored. With no
        // listener set, the click is dropped without effect.
        if (ivDelete == v) {
            if (itemInnerClickListener != null) {/*判断方法的接口是否创建或者方法外部传入*/
                itemInnerClickListener.onItemInnerClick(v, position);/*在相应的位置触发实现类的相应方法*/
            }
        }
    }
}
