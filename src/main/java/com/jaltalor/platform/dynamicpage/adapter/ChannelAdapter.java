/*
 * Adapter for a RecyclerView list of SimpleSourceSort items. Each item's style type serves as its
 * view type, and the holder callback maps each Style code to a newly built view. The static
 * setSourceSort overloads give items consecutive sort keys, and sortList reorders the list
 * returned by getData in ascending order of those keys. Keys should be assigned before sortList is
 * called, because it orders by whatever keys the items already hold.
 */
package com.jaltalor.platform.dynamicpage.adapter;

import android.content.Context;
import android.view.View;

import com.jaltalor.platform.dynamicpage.entity.SimpleSourceSort;
import com.jaltalor.platform.dynamicpage.view.AlbumClassifyTagView;
import com.jaltalor.platform.dynamicpage.view.DividerView;
import com.jaltalor.platform.dynamicpage.view.RecommendTitleView;
import com.jaltalor.platform.dynamicpage.view.TitleView;
import com.jaltalor.platform.dynamicpage.view.card.L_Big_1View;
import com.jaltalor.platform.dynamicpage.view.card.L_Small_1View;
import com.jaltalor.platform.dynamicpage.view.card.W_1_2View;
import com.jaltalor.platform.dynamicpage.view.card.W_1_NView;
import com.jaltalor.platform.dynamicpage.view.card.W_2_1View;
import com.jaltalor.platform.dynamicpage.view.card.W_2_NSquareView;
import com.jaltalor.platform.dynamicpage.view.card.W_2_NSquareWhiteView;
import com.jaltalor.platform.dynamicpage.view.card.W_2_NView;
import com.jaltalor.platform.dynamicpage.view.card.W_3_NView;
import com.jaltalor.platform.dynamicpage.view.nav.GuessLikeView;
import com.jaltalor.platform.dynamicpage.view.nav.PageTenView;
import com.jaltalor.platform.dynamicpage.view.recommend.RmdColumn1View;
import com.jaltalor.platform.dynamicpage.view.recommend.RmdColumn2View;
import com.jaltalor.platform.dynamicpage.view.voice.VoiceDialogueView;
import com.jaltalor.platform.ui.base.adapter.BaseRecyclerAdapter;
import com.jaltalor.platform.utils.Logger;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ChannelAdapter extends BaseRecyclerAdapter<SimpleSourceSort> {

    /**
     * Same as starting at index 0: the keys run from, from+1, from+2 and so on.
     */
    public static void setSourceSort(final List<SimpleSourceSort> list, final int from) {
        setSourceSort(list, from, 0);
    }

    /**
     * Example: from=100, startIndex=5 and three items give the keys 105, 106 and 107. The two
     * offsets are simply added together. An empty list changes nothing, and a null list throws
     * NullPointerException when the loop starts.
     */
    public static void setSourceSort(final List<SimpleSourceSort> list, final int from, final int startIndex) {
        int i = 0;
        for(SimpleSourceSort item : list) {
            // Keys follow the list's iteration order, so later items receive larger keys.
            item.setSourceSort(from + startIndex + i);
            i++;
        }
    }

    /**
     * These codes are the view types: getItemViewType returns an item's getStyleType, and the
     * callback below switches on that value.
     */
    public interface Style {
        //list
        int BANNER = 513;//轮播图
        int NAV_PAGE_TEN = 772;//九宫格
        int NAV_GUESS_LIKE = 773;//猜你喜欢
        int NAV_KNOWLEDGE_CARD = 774;//知识卡片
        int SUBJECT_COLUMN_2 = 1793;//双列专题,推荐用
        int SUBJECT_COLUMN_1 = 1794;//听单精品,推荐用
        int OTHER_TITLE = 1537;//普通标题,竖条样式
        int OTHER_DIVIDER = 1538;//普通分隔线
        int OTHER_TITLE_COMMEND = 1539;//推荐的整版标题,带有分隔线

        //窄屏宽卡片
        int CARD_W_3_N = 1025;
        int CARD_W_2_N = 1026;
        int CARD_W_1_N = 1027;
        int CARD_W_2_1 = 1028;//单个
        int CARD_W_1_2 = 1029;//单个
        int CARD_W_2_N_SQUARE = 1033;//方形
        int CARD_W_2_N_SQUARE_WHITE = 1034;//方形白色背景

        //宽屏窄卡片
        int CARD_L_SMALL_1 = 1030;//单个
        int CARD_L_BIG_1 = 1032;//单个

        int VOICE_DIALOGUE_VIEW = 2049;//语音交互
        int VOICE_FLOATING_BUTTON = 2050;//语音悬浮按钮

        int FOOTER_ALL_CATEGORY = 2305;//全部分类
    }

    public ChannelAdapter(Context context) {
        super(context);
    }

    @Override
    public int getItemViewType(int position) {
        // Any int that getStyleType returns is passed on as the view type, whether or not Style
        // defines it.
        SimpleSourceSort item = getItem(position);
        return item.getStyleType();
    }

    @Override
    public IViewHolderCallback getViewHolderCallback() {
        // A new callback object is built on each call; it reads the adapter's context to construct
        // views.
        return new ViewHolderCallback() {
            @Override
            public View getRecyclerItemView(int viewType) {
                // BANNER, NAV_KNOWLEDGE_CARD and VOICE_FLOATING_BUTTON have no case here, so items
                // with those styles reach the default branch.
                switch (viewType) {
                    //list
                    case Style.NAV_PAGE_TEN:
                        return new PageTenView(context);
                    case Style.NAV_GUESS_LIKE:
                        return new GuessLikeView(context);
                    case Style.OTHER_TITLE:
                        return new TitleView(context);
                    case Style.OTHER_DIVIDER:
                        return new DividerView(context);
                    case Style.OTHER_TITLE_COMMEND:
                        return new RecommendTitleView(context);
                    case Style.SUBJECT_COLUMN_2:
                        return new RmdColumn2View(context);
                    case Style.SUBJECT_COLUMN_1:
                        return new RmdColumn1View(context);

                    //窄屏宽卡片
                    case Style.CARD_W_3_N:
                        return new W_3_NView(context);
                    case Style.CARD_W_2_N:
                        return new W_2_NView(context);
                    case Style.CARD_W_1_N:
                        return new W_1_NView(context);
                    case Style.CARD_W_2_1:
                        return new W_2_1View(context);
                    case Style.CARD_W_1_2:
                        return new W_1_2View(context);
                    case Style.CARD_W_2_N_SQUARE:
                        return new W_2_NSquareView(context);
                    case Style.CARD_W_2_N_SQUARE_WHITE:
                        return new W_2_NSquareWhiteView(context);
                    //宽屏窄卡片
                    case Style.CARD_L_SMALL_1:
                        return new L_Small_1View(context);
                    case Style.CARD_L_BIG_1:
                        return new L_Big_1View(context);

                    case Style.VOICE_DIALOGUE_VIEW:
                        return new VoiceDialogueView(context);
                    case Style.FOOTER_ALL_CATEGORY:
                        return new AlbumClassifyTagView(context);
                    default:
                        // An unknown code produces an empty View with no content, so the list
                        // still shows a row instead of throwing.
                        return new View(context);
                }
            }
        };
    }

    public void sortList() {
        final List<SimpleSourceSort> sorts = getData();
        // Logs each key in its current order, before sorting, one line per item.
        for(SimpleSourceSort item : sorts) {
            Logger.i("数据排序的结果-", item.getSourceSort());
        }
        // Collections.sort is stable, so items with equal keys keep their current relative order.
        Collections.sort(sorts, new SortComparator());
    }

    /**
     * Orders items by sort key in ascending order.
     */
    public static class SortComparator implements Comparator<SimpleSourceSort> {
        @Override
        public int compare(SimpleSourceSort o1, SimpleSourceSort o2) {
            // Example: keys 3 and 7 give -4, so 3 comes first. The difference is returned
            // directly, so keys must stay close enough that subtracting them does not overflow an
            // int.
            return o1.getSourceSort() - o2.getSourceSort();
        }
    }
}
