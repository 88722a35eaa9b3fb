/*
 * Maps each item's style code to a newly built card, navigation, recommendation, title or divider
 * view for a recycler list, and orders items by a numeric sort key. The view holder callback asks
 * getItemView for a view. Codes not matched there go to the subclass's baseViewExternal, and any
 * failure yields an empty View. getItemViewType reads the style code from the item, and that code
 * drives the choice of view. setSourceSort gives a group of items consecutive keys, and sortList
 * later reorders the whole data list by those keys.
 */
package com.jaltalor.platform.dynamicpage.adapter

import android.content.Context
import android.view.View

import com.jaltalor.platform.dynamicpage.entity.SimpleSourceSort
import com.jaltalor.platform.dynamicpage.view.AlbumClassifyTagView
import com.jaltalor.platform.dynamicpage.view.DividerView
import com.jaltalor.platform.dynamicpage.view.RecommendTitleView
import com.jaltalor.platform.dynamicpage.view.TitleView
import com.jaltalor.platform.dynamicpage.view.card.L_Big_1View
import com.jaltalor.platform.dynamicpage.view.card.L_Small_1View
import com.jaltalor.platform.dynamicpage.view.card.W_1_2View
import com.jaltalor.platform.dynamicpage.view.card.W_1_NView
import com.jaltalor.platform.dynamicpage.view.card.W_2_1View
import com.jaltalor.platform.dynamicpage.view.card.W_2_NSquareView
import com.jaltalor.platform.dynamicpage.view.card.W_2_NSquareWhiteView
import com.jaltalor.platform.dynamicpage.view.card.W_2_NView
import com.jaltalor.platform.dynamicpage.view.card.W_3_NView
import com.jaltalor.platform.dynamicpage.view.nav.GuessLikeView
import com.jaltalor.platform.dynamicpage.view.nav.PageTenView
import com.jaltalor.platform.dynamicpage.view.recommend.RmdColumn1View
import com.jaltalor.platform.dynamicpage.view.recommend.RmdColumn2View
import com.jaltalor.platform.dynamicpage.view.voice.VoiceDialogueView
import com.jaltalor.platform.ui.base.adapter.BaseRecyclerAdapter
import com.jaltalor.platform.ui.base.adapter.BaseStyle
import com.jaltalor.platform.utils.Logger

import java.util.Collections
import java.util.Comparator

@Suppress("LeakingThis")
abstract class ChannelAdapterCompat(context: Context) : BaseRecyclerAdapter<SimpleSourceSort>(context) {
    override fun getViewHolderCallback(): BaseRecyclerAdapter.IViewHolderCallback {
        return object : ViewHolderCallback() {
            override fun getRecyclerItemView(viewType: Int): View {
                // A null from getItemView makes the !! throw. That exception, and any exception
                // from a view constructor, is caught, printed and replaced by a blank View, so the
                // row still gets a view.
                return try {
                    getItemView(viewType)!!
                } catch (e: Exception) {
                    e.printStackTrace()
                    View(context)
                }

            }
        }
    }

    /**
     * Each call builds a new view. The cases use ChannelAdapter.Style constants, so the style
     * codes on items must use those values.
     */
    private fun getItemView(viewType: Int): View? {
        when (viewType) {
            //WW
            ChannelAdapter.Style.CARD_W_3_N -> return W_3_NView(context)
            ChannelAdapter.Style.CARD_W_2_N -> return W_2_NView(context)
            ChannelAdapter.Style.CARD_W_1_N -> return W_1_NView(context)
            ChannelAdapter.Style.CARD_W_2_1 -> return W_2_1View(context)
            ChannelAdapter.Style.CARD_W_1_2 -> return W_1_2View(context)
            //L
            ChannelAdapter.Style.CARD_L_SMALL_1 -> return L_Small_1View(context)
            ChannelAdapter.Style.CARD_L_BIG_1 -> return L_Big_1View(context)
            //WWW
            ChannelAdapter.Style.CARD_W_2_N_SQUARE -> return W_2_NSquareView(context)
            ChannelAdapter.Style.CARD_W_2_N_SQUARE_WHITE -> return W_2_NSquareWhiteView(context)

            ChannelAdapter.Style.NAV_PAGE_TEN -> return PageTenView(context)
            ChannelAdapter.Style.NAV_GUESS_LIKE -> return GuessLikeView(context)

            ChannelAdapter.Style.SUBJECT_COLUMN_2 -> return RmdColumn2View(context)
            ChannelAdapter.Style.SUBJECT_COLUMN_1 -> return RmdColumn1View(context)

            ChannelAdapter.Style.VOICE_DIALOGUE_VIEW -> return VoiceDialogueView(context)
            ChannelAdapter.Style.FOOTER_ALL_CATEGORY -> return AlbumClassifyTagView(context)

            ChannelAdapter.Style.OTHER_TITLE -> return TitleView(context)
            ChannelAdapter.Style.OTHER_DIVIDER -> return DividerView(context)
            ChannelAdapter.Style.OTHER_TITLE_COMMEND -> return RecommendTitleView(context)
        }
        // Reached only when no case above matched. A null returned here becomes a blank View in
        // the callback.
        return baseViewExternal(viewType, context)
    }

    abstract fun baseViewExternal(viewType: Int, context: Context): View?

    override fun getItemViewType(position: Int): Int {
        val cardType: BaseStyle? = getItem(position)
        return cardType?.styleType ?: 0
    }

    /**
     * Logs every key and then sorts the adapter's data list in place, in ascending sourceSort
     * order. Nothing here tells the adapter that the order changed.
     */
    fun sortList() {
        val dataList = data
        if (dataList != null) {
            for (c in dataList) Logger.i("数据排序的结果-", c?.sourceSort)
            Collections.sort(dataList, ChannelAdapter.SortComparator())
        }
    }

    /**
     * Orders items in ascending order by subtraction: keys 3 and 5 give -2, so the item with key 3
     * comes first.
     */
    class SortComparator : Comparator<SimpleSourceSort> {
        override fun compare(o1: SimpleSourceSort, o2: SimpleSourceSort): Int {
            return o1.sourceSort - o2.sourceSort
        }
    }

    companion object {


        /**
         * JvmOverloads lets Java callers leave out baseIndex. Each key is baseType plus a running
         * index. With baseType 100 and baseIndex 2, three items get 102, 103 and 104, so after
         * sortList the group stays together and keeps its list order.
         */
        @JvmOverloads
        fun setSourceSort(cardViewList: List<out SimpleSourceSort>, baseType: Int, baseIndex: Int = 0) {
            var index = baseIndex

            for (cardType in cardViewList) {
                cardType.sourceSort = baseType + index
                index++
            }
        }
    }

}
