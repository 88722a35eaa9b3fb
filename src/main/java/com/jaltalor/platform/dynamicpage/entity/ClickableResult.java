/*
 * Base for entities built from one source object that need a click model, which is created on
 * first request and then cached.
 */
package com.jaltalor.platform.dynamicpage.entity;

public abstract class ClickableResult<T> extends SimpleSourceSort {

    public final T mSource;
    public ItemClickModel itemClickModel;

    public ClickableResult(T source) {
        mSource = source;
    }

    public ItemClickModel getItemClickModel() {
        if (itemClickModel == null) {
            itemClickModel = new ItemClickModel();
            // Extra is set before the hook runs, so a subclass may replace it.
            itemClickModel.setExtra(mSource);
            parseItemClickModel(itemClickModel, mSource);
        }
        return itemClickModel;
    }

    public abstract void parseItemClickModel(ItemClickModel itemClickModel, T source);
}
