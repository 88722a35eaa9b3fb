/*
 * Drives the search screen: it fetches hot words for the current category and industry, shows them
 * six at a time, and keeps the recent-search history in shared preferences. loadSearchHotWords
 * fetches the list and shows page 1. loadNextSearchHotWords steps through the cached list page by
 * page and fetches again once no full page remains. SearchHistory loads its list once at
 * construction, holds it in memory, and writes the whole list back after every change.
 */
package com.jaltalor.platform.viewmodel.search;

import android.content.Context;

import com.jaltalor.platform.http.HttpClient;
import com.jaltalor.platform.http.bean.net.res.search.SearchHotWord;
import com.jaltalor.platform.utils.Logger;
import com.jaltalor.platform.utils.SharedPrefsStrListUtil;
import com.jaltalor.platform.utils.TemporaryProperty;
import com.jaltalor.rxcore.Subscription;
import com.jaltalor.rxcore.common.CommonObserver;
import com.jaltalor.rxcore.common.SubscriptionEnable;

import java.util.Collections;
import java.util.List;

public class SearchViewModel {
    private static final String SEARCH_HISTORY_KEYS = "SearchHistoryKeys";
    private static final int    MAX_CACHE_NUMBER    = 10;
    private final SubscriptionEnable subscriptionEnable;
    private       Context            mContext;
    private       List<SearchHotWord> searchHotWords;
    private       int                 pageNo = 1;
    private       int                 categoryId;
    private       SearchNavigator     mNavigator;
    private       SearchHistory       searchHistory;

    public SearchViewModel(SubscriptionEnable subscriptionEnable, Context context, SearchNavigator mNavigator) {
        this.subscriptionEnable = subscriptionEnable;
        // The application context is kept for later service calls, while SearchHistory receives
        // the context as passed.
        this.mContext = context.getApplicationContext();
        this.mNavigator = mNavigator;
        searchHistory = new SearchHistory(context);
    }

    /**
     * Returns page pageNo as a view backed by the list. With 20 words and pageSize 6, page 2
     * covers indexes 6 to 11 and page 4 covers 18 to 19. Null or empty input yields an empty list.
     */
    private List<SearchHotWord> selectHotWord(List<SearchHotWord> hotWordList, int pageNo, int pageSize) {
        if (null == hotWordList || hotWordList.isEmpty())
            return Collections.emptyList();
        final int start = (pageNo - 1) * pageSize;
        final int end = Math.min(pageSize * pageNo, hotWordList.size());
        Logger.v("HotWordTAG", "selectHotWord()", pageNo, start, end);
        return hotWordList.subList(start, end);
    }

    public SearchHistory getSearchHistory() {
        return searchHistory;
    }

    public void loadNextSearchHotWords() {
        // With nothing cached yet, this falls back to a fresh fetch.
        if (searchHotWords == null || searchHotWords.isEmpty()) {
            loadSearchHotWords();
            return;
        }
        pageNo = pageNo + 1;
        final int pageSize = 6;
        // Integer division counts only full pages. With 20 words, 20 / 6 is 3, so pages 1 to 3 are
        // shown and stepping to page 4 triggers a fetch starting again at page 1. With fewer than
        // 6 words, every call triggers a fetch.
        if (pageNo > searchHotWords.size() / pageSize) {
            pageNo = 1;
            loadSearchHotWords();
            return;
        }

        final List<SearchHotWord> hotWordList = selectHotWord(searchHotWords, pageNo, pageSize);
        mNavigator.showHotWordLoadSuccessView(hotWordList);
    }

    public void loadSearchHotWords() {
        // Reset before the request because onNext reads pageNo only when the response arrives.
        pageNo = 1;
        // categoryId is 0 until setCategoryId is called.
        Subscription subscribe = HttpClient.Builder.getResSearchService().categoryHotWords(20, categoryId, TemporaryProperty.getInstance(mContext).getIndustryId())
                .subscribeOnMainUI(new CommonObserver<List<SearchHotWord>>() {

                    @Override
                    public void onNext(List<SearchHotWord> data) {
                        // The whole response is cached so that later pages are cut from it without
                        // another request.
                        searchHotWords = data;
                        //每页6个热词
                        final List<SearchHotWord> hotWordList = selectHotWord(data, pageNo, 6);
                        mNavigator.showHotWordLoadSuccessView(hotWordList);
                    }

                    @Override
                    public void onError(String error) {
                        // The previous cache is kept, so loadNextSearchHotWords can still page
                        // through it.
                        mNavigator.showHotWordLoadFailedView();
                    }
                });
        subscriptionEnable.addSubscription(subscribe);
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    /**
     * Persists up to MAX_CACHE_NUMBER recent search words under SEARCH_HISTORY_KEYS, newest first,
     * writing the full list back after each change.
     */
    public static class SearchHistory {
        private final Context mContext;
        private       List<String> searchHistoryList;

        public SearchHistory(Context context) {
            this.mContext = context;
            searchHistoryList = SharedPrefsStrListUtil.getStrListValue(context, SEARCH_HISTORY_KEYS);
        }

        /**
         * Clears the in-memory list and persists the empty list.
         */
        public void clearRecentSearchWord() {
            searchHistoryList.clear();
            SharedPrefsStrListUtil.putStrListValue(mContext, SEARCH_HISTORY_KEYS, searchHistoryList);
        }

        /**
         * Returns the live list, so changes a caller makes alter it but are persisted only by the
         * next save, remove or clear.
         */
        public List<String> getRecentSearchWord() {
            return searchHistoryList;
        }

        public void removeRecentSearchWord(String word) {
            // Removes the first equal entry, if there is one, and then persists.
            searchHistoryList.remove(word);
            SharedPrefsStrListUtil.putStrListValue(mContext, SEARCH_HISTORY_KEYS, searchHistoryList);
        }

        public void saveRecentSearchWord(String word) {
            // Removing first moves a repeated word to the front instead of storing it twice:
            // saving "b" into [a, b, c] gives [b, a, c].
            searchHistoryList.remove(word);
            searchHistoryList.add(0, word);
            // Only the newest MAX_CACHE_NUMBER (10) entries are kept; older ones are removed from
            // the same list.
            if (searchHistoryList.size() > MAX_CACHE_NUMBER)
                searchHistoryList.subList(MAX_CACHE_NUMBER, searchHistoryList.size()).clear();
            SharedPrefsStrListUtil.putStrListValue(mContext, SEARCH_HISTORY_KEYS, searchHistoryList);
        }

    }
}
