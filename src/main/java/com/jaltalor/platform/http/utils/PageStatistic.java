/*
 * Measures how long pages are shown. get lazily creates one Page per page type in a singleton map.
 * Each Page records its start time in onStart, and onStop turns the elapsed time into whole
 * seconds. It passes visits longer than three seconds to uploadRecord, which checks its arguments
 * and returns.
 */
package com.jaltalor.platform.http.utils;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class PageStatistic {

    public static final String PAGE_HOME_PAGE = "1";
    public static final String PAGE_SUBJECT_CATEGORY = "2";
    public static final String PAGE_SUBJECT_DETAIL = "3";
    public static final String PAGE_ALBUM_DETAIL = "4";
    public static final String PAGE_AUDIO_PLAYER = "5";
    public static final String PAGE_ALBUM_CATEGORY = "6";
    public static final String PAGE_PAY_ALBUM = "7";
    public Map<String, Page> statisticPageMap = new HashMap<>();

    private static class SingletonHolder {
        static final PageStatistic instance = new PageStatistic();
    }

    public static PageStatistic getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Repeated calls with the same type return the same Page, so onStart and onStop on it pair up.
     */
    public static Page get(String pageType) {
        Page page = getInstance().statisticPageMap.get(pageType);
        if (page == null) {
            page = new Page(pageType);
            getInstance().statisticPageMap.put(pageType, page);
        }
        return page;
    }

    public static void uploadRecord(String pageType, int seconds) {
        if (seconds == 0) {
            return;
        }
        if (TextUtils.isEmpty(pageType)) {
            return;
        }
    }

    public static class Page {
        public String pageType;
        public long startPageTime = 0;//进入页面的时间，毫秒值

        public Page(String pageType) {
            this.pageType = pageType;
        }

        public void onStart() {
            // A second onStart before onStop keeps the first start time, so the duration counts
            // from the first entry.
            if (startPageTime == 0) {
                startPageTime = System.currentTimeMillis();
            }
        }

        public void onStop() {
            long endTime = System.currentTimeMillis();
            // Integer division truncates: 3999 ms gives 3 seconds and is dropped, while 4000 ms
            // gives 4 and is passed on.
            int seconds = (int) ((endTime - startPageTime) / 1000);
            if (startPageTime <= 0 || seconds <= 3) {
                //startPageTime=0重复onStop;
                //pageDuration<=3 没有真正进入页面
                startPageTime = 0;
                return;
            }
            // Resetting before the upload lets a repeated onStop fall into the early-return branch
            // instead of counting the visit twice.
            startPageTime = 0;
            // upload pageTime record
            uploadRecord(pageType, seconds);
        }
    }
}
