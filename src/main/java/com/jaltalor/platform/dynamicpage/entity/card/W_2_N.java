/*
 * Holds two cards converted from ChipImageBeans when constructed and reports CARD_W_2_N as its
 * adapter style.
 */
package com.jaltalor.platform.dynamicpage.entity.card;

import com.jaltalor.platform.dynamicpage.adapter.ChannelAdapter;
import com.jaltalor.platform.dynamicpage.entity.SimpleSourceSort;
import com.jaltalor.platform.http.bean.dynamicpage.ChipImageBean;
import com.jaltalor.platform.ui.base.adapter.BaseStyle;

public class W_2_N extends SimpleSourceSort implements BaseStyle {
    public CardEntity card1;
    public CardEntity card2;

    /**
     * The arguments map in order to card1 and card2, and CardEntity.parseToCard converts each one
     * separately.
     */
    public W_2_N(ChipImageBean card1, ChipImageBean card2) {
        this.card1 = CardEntity.parseToCard(card1);
        this.card2 = CardEntity.parseToCard(card2);
    }

    @Override
    public int getStyleType() {
        return ChannelAdapter.Style.CARD_W_2_N;
    }
}
