/*
 * Passes its three beans unchanged to W_3_N and changes only the style it reports, which is
 * CARD_W_1_2.
 */
package com.jaltalor.platform.dynamicpage.entity.card;

import com.jaltalor.platform.dynamicpage.adapter.ChannelAdapter;
import com.jaltalor.platform.http.bean.dynamicpage.ChipImageBean;

public class W_1_2 extends W_3_N {

    public W_1_2(ChipImageBean left, ChipImageBean top, ChipImageBean bottom) {
        super(left, top, bottom);
    }

    @Override
    public int getStyleType() {
        return ChannelAdapter.Style.CARD_W_1_2;
    }
}
