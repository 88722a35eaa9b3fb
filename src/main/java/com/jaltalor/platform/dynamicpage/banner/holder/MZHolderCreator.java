package com.jaltalor.platform.dynamicpage.banner.holder;

/**
 * Makes one holder per banner page.
 */
public interface MZHolderCreator<VH extends MZViewHolder> {

    VH createViewHolder();
}
