package com.jaltalor.platform.http.bean.net;

import com.jaltalor.platform.http.bean.BaseResult;
import com.jaltalor.platform.user.BabyInfo;

/**
 * 宝宝资料返回
 */
public class BabyInfoResponse extends BaseResult {

    public Result result;

    public Result getResult() {
        return result;
    }

    public static class Result {
        public BabyInfo entity;

        public BabyInfo getEntity() {
            return entity;
        }
    }
}
