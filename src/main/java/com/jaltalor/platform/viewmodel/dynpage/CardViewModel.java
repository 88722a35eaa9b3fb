/*
 * Turns a channel's card list into the flat list of row entities the channel adapter displays.
 * Requests go through an inner CardBaseViewModel. Its top-section and failure callbacks pass
 * straight through to this class's navigator, while a card list is first expanded by
 * parseCardList. The PageSort given to loadCardData or requestChannelInfo is stored and later used
 * to tag the built rows, so one of them must be called before cards arrive. parseList splits any
 * list into fixed-width rows and is public and static for reuse.
 */
package com.jaltalor.platform.viewmodel.dynpage;

import android.text.TextUtils;

import com.jaltalor.platform.dynamicpage.adapter.ChannelAdapter;
import com.jaltalor.platform.dynamicpage.entity.DividerEntity;
import com.jaltalor.platform.dynamicpage.entity.SimpleSourceSort;
import com.jaltalor.platform.dynamicpage.entity.SourceSort;
import com.jaltalor.platform.dynamicpage.entity.card.L_Big_1;
import com.jaltalor.platform.dynamicpage.entity.card.L_Small_1;
import com.jaltalor.platform.dynamicpage.entity.card.W_1_2;
import com.jaltalor.platform.dynamicpage.entity.card.W_1_N;
import com.jaltalor.platform.dynamicpage.entity.card.W_2_1;
import com.jaltalor.platform.dynamicpage.entity.card.W_2_N;
import com.jaltalor.platform.dynamicpage.entity.card.W_2_NSquare;
import com.jaltalor.platform.dynamicpage.entity.card.W_2_NSquareWhite;
import com.jaltalor.platform.dynamicpage.entity.card.W_3_N;
import com.jaltalor.platform.dynamicpage.entity.title.TitleEntity;
import com.jaltalor.platform.http.bean.dynamicpage.CardBean;
import com.jaltalor.platform.http.bean.dynamicpage.ChannelTop;
import com.jaltalor.platform.http.bean.dynamicpage.ChipImageBean;
import com.jaltalor.platform.utils.Logger;
import com.jaltalor.rxcore.common.SubscriptionEnable;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

/**
 * 卡片逻辑Model类
 */
public class CardViewModel {

    private CardViewNavigator navigator;
    /**
     * Overwritten by every load or info request. parseCardList reads the latest value when a
     * response arrives, so overlapping requests with different sorts all use whichever was set
     * last.
     */
    private SourceSort.PageSort pageSort;
    private CardBaseViewModel cardViewModel;

    public CardViewModel(SubscriptionEnable subscriptionEnable, CardViewNavigator navigator) {
        this.navigator = navigator;
        cardViewModel = new CardBaseViewModel(subscriptionEnable, new CardBaseViewModel.CardViewNavigator() {
            @Override
            public void showTopLoadFailedView(String msg) {
                navigator.showTopLoadFailedView(msg);
            }

            @Override
            public void showChannelTopView(ChannelTop channelTopResult) {
                navigator.showChannelTopView(channelTopResult);
            }

            @Override
            public void showCardLoadFailedView() {
                navigator.showCardLoadFailedView();
            }

            @Override
            public void showCardList(List<CardBean> cardList) {
                parseCardList(cardList);
            }
        });
    }

    public void loadCardData(String channelId, SourceSort.PageSort pageSort) {
        this.pageSort = pageSort;
        cardViewModel.loadCardData(channelId);
    }

    public void requestChannelInfo(String channelId, SourceSort.PageSort pageSort) {
        // Requests the top section with no delay, after the key validation CardBaseViewModel
        // performs by default.
        requestChannelInfo(channelId, pageSort, 0);
    }

    public void requestChannelInfo(String channelId, SourceSort.PageSort pageSort, int delayTime) {
        this.pageSort = pageSort;
        cardViewModel.requestChannelInfo(channelId, delayTime);
    }

    /**
     * Builds rows for each card in server order: a divider of 20, a title when the card has one,
     * then the card's data rows chosen by its style sign. A titled w_3_n card with 7 items yields
     * divider, title, row 0, divider of 10, row 1, divider of 10, row 2. Row 2 holds the seventh
     * item and two nulls.
     */
    private void parseCardList(List<CardBean> cardList) {
        final List<SimpleSourceSort> cardViewList = new ArrayList<>();
        // A null card list skips building and tagging, and the navigator then receives an empty
        // list.
        if (cardList != null) {
            for (CardBean cardBean : cardList) {
                cardViewList.add(new DividerEntity(20));
                if (!TextUtils.isEmpty(cardBean.getTitle())) {
                    cardViewList.add(new TitleEntity(cardBean));
                }
                switch (cardBean.getStyleSign()) {
                    case "w_3_n":
                        parseList(cardBean.getCardDatas(), ChipImageBean.class, 3, new ListCallback<ChipImageBean>() {

                            @Override
                            public void onResult(ChipImageBean[] result, int indexPos) {
                                // Rows after the first are separated by a divider of 10; the
                                // square, large and small styles further down add no such divider.
                                if (indexPos > 0) {
                                    cardViewList.add(new DividerEntity(10));
                                }
                                cardViewList.add(new W_3_N(result[0], result[1], result[2]));
                            }
                        });
                        break;
                    case "w_2_n":
                        parseList(cardBean.getCardDatas(), ChipImageBean.class, 2, new ListCallback<ChipImageBean>() {

                            @Override
                            public void onResult(ChipImageBean[] result, int indexPos) {
                                if (indexPos > 0) {
                                    cardViewList.add(new DividerEntity(10));
                                }
                                cardViewList.add(new W_2_N(result[0], result[1]));
                            }
                        });
                        break;
                    case "w_1_n":
                        parseList(cardBean.getCardDatas(), ChipImageBean.class, 1, new ListCallback<ChipImageBean>() {

                            @Override
                            public void onResult(ChipImageBean[] result, int indexPos) {
                                if (indexPos > 0) {
                                    cardViewList.add(new DividerEntity(10));
                                }
                                cardViewList.add(new W_1_N(result[0]));
                            }
                        });
                        break;
                    case "w_2_1":
                        // This style is parsed three items per row, like w_3_n, and each row's
                        // three slots fill one W_2_1.
                        parseList(cardBean.getCardDatas(), ChipImageBean.class, 3, new ListCallback<ChipImageBean>() {

                            @Override
                            public void onResult(ChipImageBean[] result, int indexPos) {
                                if (indexPos > 0) {
                                    cardViewList.add(new DividerEntity(10));
                                }
                                cardViewList.add(new W_2_1(result[0], result[1], result[2]));
                            }
                        });
                        break;
                    case "w_1_2":
                        parseList(cardBean.getCardDatas(), ChipImageBean.class, 3, new ListCallback<ChipImageBean>() {

                            @Override
                            public void onResult(ChipImageBean[] result, int indexPos) {
                                if (indexPos > 0) {
                                    cardViewList.add(new DividerEntity(10));
                                }
                                cardViewList.add(new W_1_2(result[0], result[1], result[2]));
                            }
                        });
                        break;
                    // Square styles pack two items per row and place the rows directly after one
                    // another.
                    case "w_2_n*square":
                        parseList(cardBean.getCardDatas(), ChipImageBean.class, 2, new ListCallback<ChipImageBean>() {
                            @Override
                            public void onResult(ChipImageBean[] result, int indexPos) {
                                cardViewList.add(new W_2_NSquare(result[0], result[1]));
                            }
                        });
                        break;
                    case "w_2_n*square_white":
                        parseList(cardBean.getCardDatas(), ChipImageBean.class, 2, new ListCallback<ChipImageBean>() {
                            @Override
                            public void onResult(ChipImageBean[] result, int indexPos) {
                                cardViewList.add(new W_2_NSquareWhite(result[0], result[1]));
                            }
                        });
                        break;
                    case "l_big_1":
                        parseList(cardBean.getCardDatas(), ChipImageBean.class, 1, new ListCallback<ChipImageBean>() {
                            @Override
                            public void onResult(ChipImageBean[] result, int indexPos) {
                                cardViewList.add(new L_Big_1(result[0]));
                            }
                        });
                        break;
                    case "l_small_1":
                        parseList(cardBean.getCardDatas(), ChipImageBean.class, 1, new ListCallback<ChipImageBean>() {
                            @Override
                            public void onResult(ChipImageBean[] result, int indexPos) {
                                cardViewList.add(new L_Small_1(result[0]));
                            }
                        });
                        break;
                    default:
                        // An unknown style is only logged; the card's divider and any title stay
                        // in the list with no data rows after them.
                        Logger.w("CardTAG", "parseCardList() style unknown~~~", cardBean.getStyleSign());
                        break;
                }
            }
            // Tags all built rows with the card sort of the stored PageSort, so pageSort must
            // already be set here.
            ChannelAdapter.setSourceSort(cardViewList, pageSort.getCard());
        }
        // Called even for a null card list, in which case the list is empty.
        navigator.showChannelCardView(cardViewList);
    }

    private void parseList(List<ChipImageBean> cardDatas, int columns, ListCallback<ChipImageBean> callback) {
        parseList(cardDatas, ChipImageBean.class, columns, callback);
    }

    /**
     * Splits dataList into rows of columns items and calls back once per row, in order, with the
     * row index. A null or empty list produces no callbacks.
     */
    public static <T> void parseList(List<T> dataList, Class<T> cls, int columns, ListCallback<T> callback) {
        if (dataList == null || dataList.isEmpty()) {
            return;
        }
        int totalSize = dataList.size();
        // Ceiling division: 7 items in 3 columns give 7 / 3 = 2, plus 1 for the remainder, so 3
        // rows.
        int lineCount = totalSize / columns + (totalSize % columns > 0 ? 1 : 0);
        for (int i = 0; i < lineCount; i++) {
            // A new array of the element class is made per row, since a generic array cannot be
            // created directly. Slots past the end of the data stay null, so callbacks that read
            // every slot get nulls in the last row.
            T[] arr = (T[]) Array.newInstance(cls, columns);
            for (int cIndex = 0; cIndex < columns; cIndex++) {
                // With 3 columns, row 2 column 0 maps to index 6, the seventh item.
                int index = i * columns + cIndex;
                if (index < dataList.size()) {
                    arr[cIndex] = dataList.get(index);
                }
            }
            callback.onResult(arr, i);
        }
    }

    /**
     * Each row array has exactly the requested length, and row indexes start at 0.
     */
    public interface ListCallback<T> {

        /**
         * @param result   通过 Array.newInstance() 生成的数组
         * @param indexPos 原数组的位置除columns
         */
        void onResult(T[] result, int indexPos);
    }

    /**
     * Unlike CardBaseViewModel's navigator, this one receives cards as built row entities rather
     * than raw CardBean data.
     */
    public interface CardViewNavigator {

        void showTopLoadFailedView(String msg);

        void showChannelTopView(ChannelTop channelTopResult);

        void showChannelCardView(List<SimpleSourceSort> cardViewList);

        void showCardLoadFailedView();
    }
}
