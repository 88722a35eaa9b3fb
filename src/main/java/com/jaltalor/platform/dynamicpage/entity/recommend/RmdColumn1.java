package com.jaltalor.platform.dynamicpage.entity.recommend;

import com.jaltalor.platform.dynamicpage.adapter.ChannelAdapter;
import com.jaltalor.platform.dynamicpage.entity.SimpleSourceSort;
import com.jaltalor.platform.dynamicpage.entity.card.CardEntity;
import com.jaltalor.platform.http.bean.net.dynpage.GetSubject;
import com.jaltalor.platform.ui.base.adapter.BaseStyle;

/**
 * 听单精品：one wide card for a whole subject.
 */
public class RmdColumn1 extends SimpleSourceSort implements BaseStyle {
    public CardEntity card1;

    public RmdColumn1(GetSubject.Entity entity) {
        this.card1 = CardEntity.parseToCard(entity);
    }

    @Override
    public int getStyleType() {
        return ChannelAdapter.Style.SUBJECT_COLUMN_1;
    }
}
