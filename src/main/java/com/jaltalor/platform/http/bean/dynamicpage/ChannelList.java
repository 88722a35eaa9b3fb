/*
 * Wraps a channel-list response: a numeric code and a message, plus a result holding app-level
 * settings, the list of channels and an optional welcome word. hasSuccess, from ResultState,
 * judges the response by the code alone, so msg and result have no bearing on whether it counts as
 * successful. The nested beans only store and return values, with no defaults or checks.
 */
package com.jaltalor.platform.http.bean.dynamicpage;

import com.jaltalor.platform.http.bean.ResultState;

import java.io.Serializable;
import java.util.List;

/**
 * 频道列表
 */

public class ChannelList implements ResultState, Serializable {

    public int code;
    public String msg;
    public Result result;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public Result getResult() {
        return result;
    }

    /**
     * Compares code with 10000 exactly: a code of 10000 gives true, while 0 (the default when
     * unset) or any other value gives false. Because msg and result play no part, a success code
     * with a null result still reports success.
     */
    @Override
    public boolean hasSuccess() {
        return code == 10000;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setResult(Result result) {
        this.result = result;
    }

    /**
     * A static nested class, so unlike Result it can be created without a ChannelList instance.
     */
    public static class OsParamsBean {
        /**
         * 欢迎语
         */
        public String welcomeWord;

        public String getWelcomeWord() {
            return welcomeWord;
        }

        public void setWelcomeWord(String welcomeWord) {
            this.welcomeWord = welcomeWord;
        }
    }

    /**
     * Non-static inner class: each instance holds a hidden reference to its enclosing ChannelList,
     * and creating one in code needs an enclosing instance, as in list.new Result().
     */
    public class Result implements Serializable {

        /**
         * 应用icon图片地址
         */
        public String appIconPath;
        /**
         * 应用名称
         */
        public String appName;
        /** 是否开启付费内容 */
        public int authPaid;
        /** 是否开启VIP免费功能 */
        public int authVipFree;
        /** 行业类别 */
        public int industryId;
        /** 是否推广 */
        public int isGeneralizeApp;
        /** 关联的热词的分类id */
        public String linkHotWordsCategoryId;
        /**
         * 频道列表
         */
        public List<Channel> list;
        public OsParamsBean osParams;
        /** 付费方式 */
        public String payType;
        /** 应用展示的模块 */
        public String showModelList;
        /** 是否展示喜马拉雅分类 */
        public int showXmlyCategory;

        public String getAppIconPath() {
            return appIconPath;
        }

        public String getAppName() {
            return appName;
        }

        public int getAuthPaid() {
            return authPaid;
        }

        public int getAuthVipFree() {
            return authVipFree;
        }

        public int getIndustryId() {
            return industryId;
        }

        public int getIsGeneralizeApp() {
            return isGeneralizeApp;
        }

        public String getLinkHotWordsCategoryId() {
            return linkHotWordsCategoryId;
        }

        /**
         * Returns the stored channel list itself, not a copy; it is null when absent, and edits to
         * it change this result.
         */
        public List<Channel> getList() {
            return list;
        }

        public OsParamsBean getOsParams() {
            return osParams;
        }

        public String getPayType() {
            return payType;
        }

        /**
         * Unlike Channel.getShowModelList, this returns the field as stored, so a null value comes
         * back as null.
         */
        public String getShowModelList() {
            return showModelList;
        }

        public int getShowXmlyCategory() {
            return showXmlyCategory;
        }

        public void setAppIconPath(String appIconPath) {
            this.appIconPath = appIconPath;
        }

        public void setAppName(String appName) {
            this.appName = appName;
        }

        public void setIndustryId(int industryId) {
            this.industryId = industryId;
        }

        public void setLinkHotWordsCategoryId(String linkHotWordsCategoryId) {
            this.linkHotWordsCategoryId = linkHotWordsCategoryId;
        }

        public void setList(List<Channel> list) {
            this.list = list;
        }

        public void setOsParams(OsParamsBean osParams) {
            this.osParams = osParams;
        }

        public void setShowModelList(String showModelList) {
            this.showModelList = showModelList;
        }

        public void setShowXmlyCategory(int showXmlyCategory) {
            this.showXmlyCategory = showXmlyCategory;
        }
    }
}
