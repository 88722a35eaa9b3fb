package com.jaltalor.platform.component.myfm.view;

import android.view.View;

import java.util.List;

/**
 * Supplies the items XMarqueeView flips through: one view per item, bound by position.
 */
public abstract class XMarqueeViewAdapter<T> {
    public List<T> mDatas;

    public XMarqueeViewAdapter(List<T> datas) {
        this.mDatas = datas;
    }

    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    public T getItemData(int position) {
        return mDatas.get(position);
    }

    public abstract View onCreateView(XMarqueeView parent);

    public abstract void onBindView(View parent, View itemView, int position);
}
