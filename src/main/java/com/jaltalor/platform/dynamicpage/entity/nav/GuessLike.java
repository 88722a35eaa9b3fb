/*
 * Turns a list of albums into a list of cards for the NAV_GUESS_LIKE style, one card per album, in
 * the list's order.
 */
package com.jaltalor.platform.dynamicpage.entity.nav;

import com.jaltalor.platform.dynamicpage.adapter.ChannelAdapter;
import com.jaltalor.platform.dynamicpage.entity.SimpleSourceSort;
import com.jaltalor.platform.dynamicpage.entity.card.CardEntity;
import com.jaltalor.platform.http.bean.xmlyres.album.Album;

import java.util.ArrayList;
import java.util.List;

/**
 * 猜你喜欢
 */

public class GuessLike extends SimpleSourceSort {
    /**
     * The reference is final but the contents can change; the constructor fills it.
     */
    public final List<CardEntity> cardList = new ArrayList<>();

    /**
     * An empty album list leaves cardList empty; a null list throws NullPointerException from the
     * loop.
     */
    public GuessLike(List<Album> albumList) {
        for (Album album : albumList) {
            cardList.add(CardEntity.parseToCardForGuessLike(album));
        }
    }

    @Override
    public int getStyleType() {
        return ChannelAdapter.Style.NAV_GUESS_LIKE;
    }
}
