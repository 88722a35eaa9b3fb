package com.jaltalor.platform.utils.playing;

/**
 * 列表序号所需的排序信息：是否倒序及最大序号。
 */
public interface OrderItem {
    boolean isInvertedOrder();

    int getMaxIndex();
}
