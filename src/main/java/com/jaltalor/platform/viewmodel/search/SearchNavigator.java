package com.jaltalor.platform.viewmodel.search;

import com.jaltalor.platform.http.bean.net.res.search.SearchHotWord;
import java.util.List;

/**
 * Where the search page's hot words go.
 */
public interface SearchNavigator {
    void showHotWordLoadSuccessView(List<SearchHotWord> data);

    void showHotWordLoadFailedView();
}
