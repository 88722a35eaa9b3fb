package com.jaltalor.platform.http.bean.net.res.search;

import com.jaltalor.platform.http.bean.BaseResult;

/**
 * 热词列表
 */
public class GetHotWordList extends BaseResult {

    public String[] result;

    public String[] getResult() {
        return result;
    }
}
