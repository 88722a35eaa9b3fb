package com.jaltalor.platform.viewmodel.search;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import androidx.test.core.app.ApplicationProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/** J19: the search history keeps the newest ten distinct words, newest first, across restarts. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SearchHistoryTest {

    @Test
    public void historyKeepsNewestTenAndSurvivesRestart() {
        Context context = ApplicationProvider.getApplicationContext();
        SearchViewModel.SearchHistory history = new SearchViewModel.SearchHistory(context);
        for (int i = 1; i <= 12; i++) {
            history.saveRecentSearchWord("word" + i);
        }
        history.saveRecentSearchWord("word5");
        history.removeRecentSearchWord("word12");

        SearchViewModel.SearchHistory restarted = new SearchViewModel.SearchHistory(context);
        assertEquals(Arrays.asList("word5", "word11", "word10", "word9", "word8", "word7", "word6", "word4", "word3"),
                restarted.getRecentSearchWord());
    }
}
