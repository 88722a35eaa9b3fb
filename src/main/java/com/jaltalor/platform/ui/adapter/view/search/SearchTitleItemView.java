/*
 * Shows a search-result section header with a title and a "more" control. Taps on that control are
 * passed to a listener supplied by the owner, together with the position given to setItemClick.
 * renderItem only copies SearchTitle.title into the text view. The control is looked up by id in
 * initListener and is not kept as a field.
 */
package com.jaltalor.platform.ui.adapter.view.search;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.jaltalor.platform.R;
import com.jaltalor.platform.ui.adapter.entity.search.SearchTitle;
import com.jaltalor.platform.ui.base.adapter.ItemClick;
import com.jaltalor.platform.ui.base.adapter.ItemRender;
import com.jaltalor.platform.dynamicpage.view.BaseView;

public class SearchTitleItemView extends BaseView implements ItemRender<SearchTitle>,
        ItemClick {

    public TextView tvTitle;

    /*组件的点击监听接口*/
    public ItemInnerClickListener itemInnerClickListener;
    /**
     * Set only through setItemClick and left at 0 before that. renderItem's position argument is
     * not stored, so each bind needs its own setItemClick call to report the right section.
     */
    public int position;// 对象在列表中的位置

    public SearchTitleItemView(Context context) {
        super(context);
    }

    public SearchTitleItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchTitleItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int getLayoutId() {
        return R.layout.jaltalor_item_search_title;
    }

    @Override
    public void initView() {
        tvTitle = findViewById(R.id.tv_title);
    }

    @Override
    public void initData() {
    }

    @Override
    public void initListener() {
        // Registers this view as the handler for the "more" control. onClick then matches the
        // control by id, since no field holds a reference to it.
        findViewById(R.id.tv_more).setOnClickListener(this);
    }

    @Override
    public void setItemClick(ItemInnerClickListener onClickListener, int position) {
        this.itemInnerClickListener = onClickListener;
        this.position = position;
    }

    @Override
    public void renderItem(int position, SearchTitle item) {
        tvTitle.setText(item.title);
    }

    @Override
    public void onClick(View v) {
        // Clicks from any other view fall through, and a null listener turns the tap into a no-op.
        if (v.getId() == R.id.tv_more) {
            if (itemInnerClickListener != null) {/*判断方法的接口是否创建或者方法外部传入*/
                itemInnerClickListener.onItemInnerClick(v, position);/*在相应的位置触发实现类的相应方法*/
            }
        }
    }
}
