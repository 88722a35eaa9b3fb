/*
 * Holds three cards converted from ChipImageBeans and reports CARD_W_3_N; W_2_1 reuses this
 * construction and only overrides the style.
 */
package com.jaltalor.platform.dynamicpage.entity.card;

import com.jaltalor.platform.dynamicpage.adapter.ChannelAdapter;
import com.jaltalor.platform.dynamicpage.entity.SimpleSourceSort;
import com.jaltalor.platform.http.bean.dynamicpage.ChipImageBean;
import com.jaltalor.platform.ui.base.adapter.BaseStyle;

public class W_3_N extends SimpleSourceSort implements BaseStyle {
    public CardEntity card1;
    public CardEntity card2;
    public CardEntity card3;

    /**
     * Each bean is converted separately and stored in the matching position, so card order follows
     * argument order.
     */
    public W_3_N(ChipImageBean card1, ChipImageBean card2, ChipImageBean card3) {
        this.card1 = CardEntity.parseToCard(card1);
        this.card2 = CardEntity.parseToCard(card2);
        this.card3 = CardEntity.parseToCard(card3);
    }

    @Override
    public int getStyleType() {
        return ChannelAdapter.Style.CARD_W_3_N;
    }
}
