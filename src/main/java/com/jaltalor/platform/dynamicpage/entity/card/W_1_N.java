/*
 * Holds a single card, converted from a ChipImageBean when constructed, and reports the CARD_W_1_N
 * style so the channel adapter can pick its layout.
 */
package com.jaltalor.platform.dynamicpage.entity.card;

import com.jaltalor.platform.dynamicpage.adapter.ChannelAdapter;
import com.jaltalor.platform.dynamicpage.entity.SimpleSourceSort;
import com.jaltalor.platform.http.bean.dynamicpage.ChipImageBean;
import com.jaltalor.platform.ui.base.adapter.BaseStyle;

public class W_1_N extends SimpleSourceSort implements BaseStyle {
    public CardEntity card1;

    public W_1_N(ChipImageBean card1) {
        this.card1 = CardEntity.parseToCard(card1);
    }

    @Override
    public int getStyleType() {
        return ChannelAdapter.Style.CARD_W_1_N;
    }
}
