package com.jaltalor.platform.dynamicpage.entity.card;

import com.jaltalor.platform.dynamicpage.adapter.ChannelAdapter;
import com.jaltalor.platform.dynamicpage.entity.SimpleSourceSort;
import com.jaltalor.platform.http.bean.dynamicpage.ChipImageBean;
import com.jaltalor.platform.ui.base.adapter.BaseStyle;

/**
 * The square form of W_2_N on a white background: two cards, parsed at construction in argument order.
 */
public class W_2_NSquareWhite extends SimpleSourceSort implements BaseStyle {
    public CardEntity card1;
    public CardEntity card2;

    public W_2_NSquareWhite(ChipImageBean card1, ChipImageBean card2) {
        this.card1 = CardEntity.parseToCard(card1);
        this.card2 = CardEntity.parseToCard(card2);
    }

    @Override
    public int getStyleType() {
        return ChannelAdapter.Style.CARD_W_2_N_SQUARE_WHITE;
    }
}
