/*
 * Holds two cards built from a pair of subject items for the SUBJECT_COLUMN_2 style. The three
 * constructors accept albums, audio or paid albums. Each pair goes through the matching
 * parseToCardForRecommendModule overload, chosen at compile time by argument type.
 */
package com.jaltalor.platform.dynamicpage.entity.recommend;

import com.jaltalor.platform.dynamicpage.adapter.ChannelAdapter;
import com.jaltalor.platform.dynamicpage.entity.SimpleSourceSort;
import com.jaltalor.platform.dynamicpage.entity.card.CardEntity;
import com.jaltalor.platform.http.bean.net.dynpage.GetSubject;
import com.jaltalor.platform.ui.base.adapter.BaseStyle;

public class RmdColumn2 extends SimpleSourceSort implements BaseStyle {
    public CardEntity card1;
    public CardEntity card2;

    /**
     * Both items of a pair must be the same kind, because a mixed pair matches no constructor.
     */
    public RmdColumn2(GetSubject.Albums album1, GetSubject.Albums album2) {
        this.card1 = CardEntity.parseToCardForRecommendModule(album1);
        this.card2 = CardEntity.parseToCardForRecommendModule(album2);
    }

    public RmdColumn2(GetSubject.Audio audio1, GetSubject.Audio audio2) {
        this.card1 = CardEntity.parseToCardForRecommendModule(audio1);
        this.card2 = CardEntity.parseToCardForRecommendModule(audio2);
    }

    public RmdColumn2(GetSubject.PayAlbum payAlbum1, GetSubject.PayAlbum payAlbum2) {
        this.card1 = CardEntity.parseToCardForRecommendModule(payAlbum1);
        this.card2 = CardEntity.parseToCardForRecommendModule(payAlbum2);
    }

    @Override
    public int getStyleType() {
        return ChannelAdapter.Style.SUBJECT_COLUMN_2;
    }
}
