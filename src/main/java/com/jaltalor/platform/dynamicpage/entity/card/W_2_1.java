/*
 * Same three-card holder as W_3_N, built the same way, but it reports CARD_W_2_1 so the adapter
 * renders it with a different layout.
 */
package com.jaltalor.platform.dynamicpage.entity.card;

import com.jaltalor.platform.dynamicpage.adapter.ChannelAdapter;
import com.jaltalor.platform.http.bean.dynamicpage.ChipImageBean;

public class W_2_1 extends W_3_N {
    public W_2_1(ChipImageBean card1, ChipImageBean card2, ChipImageBean card3) {
        super(card1, card2, card3);
    }

    @Override
    public int getStyleType() {
        return ChannelAdapter.Style.CARD_W_2_1;
    }
}
