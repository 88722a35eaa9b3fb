/*
 * Declares the sort-key contract for list entities and fixed integer keys for header, body and
 * footer entries. PageSort supplies a pair of keys, one for card content and one for
 * recommendation content, and the fixed instances below choose which of the two gets the larger
 * key.
 */
package com.jaltalor.platform.dynamicpage.entity;

public interface SourceSort {

    int SORT_HEAD_SEARCH = 285212672;
    int SORT_HEAD_BANNER = 301989888;
    int SORT_HEAD_TEST = 305135616;
    int SORT_HEAD_VOICE_DIALOGUE_VIEW = 318767104;
    int SORT_HEAD_NAV = 352321536;
    int SORT_HEAD_MY_FM = 369098752;
    int SORT_HEAD_KNOWLEDGE = 385875968;
    int SORT_HEAD_BABY_PROFILE = 335548416;
    int SORT_HEAD_PLAY_HISTORY = 335548672;
    int SORT_HEAD_VIP = 335544320;

    int SORT_ALL_CATEGORY = 1342177281;

    int CALC_NUM = 28;
    int SORT_GUESS_LIKE = 536870912;
    int SORT_MORE = 1342177296;

    int SORT_FOOT_COPYRIGHT = 1912602624;

    /**
     * 1 << 30 is 1073741824 and 3 << 28 is 805306368, so this instance gives cards the larger key.
     */
    PageSort SORT_1 = new PageSort() {
        @Override
        public int getCard() {
            return 1 << 30;
        }

        @Override
        public int getRecommend() {
            return 3 << 28;
        }
    };
    /**
     * Reversed relative to SORT_1: recommendations get 1073741824 and cards get 805306368.
     */
    PageSort SORT_2 = new PageSort() {
        @Override
        public int getCard() {
            return 3 << 28;
        }

        @Override
        public int getRecommend() {
            return 1 << 30;
        }
    };
    PageSort SORT_3 = new PageSort() {
        @Override
        public int getCard() {
            return 3 << 28;
        }

        @Override
        public int getRecommend() {
            return 1 << 30;
        }
    };

    int getSourceSort();

    interface PageSort {
        int getCard();

        int getRecommend();
    }
}
