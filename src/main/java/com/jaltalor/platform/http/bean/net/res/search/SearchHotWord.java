/*
 * Holds one hot search word from a Gson-mapped response. Only searchWord needs @SerializedName;
 * count and degree are matched by their own field names.
 */
package com.jaltalor.platform.http.bean.net.res.search;

import com.google.gson.annotations.SerializedName;

/**
 * 作用：搜索热词
 */
public class SearchHotWord {
    public int count;
    public int degree;
    @SerializedName("search_word")
    public String searchWord;

    public int getCount() {
        return count;
    }

    public int getDegree() {
        return degree;
    }

    public String getSearchWord() {
        return searchWord;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setDegree(int degree) {
        this.degree = degree;
    }

    public void setSearchWord(String searchWord) {
        this.searchWord = searchWord;
    }
}
