/*
 * Holds a channel list response and hands the channels back ordered by orderNum. Success is judged
 * by a code of 1 through the overridden hasSuccess.
 */
package com.jaltalor.platform.http.bean.net.myfm;

import com.jaltalor.platform.http.bean.BaseResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 千听频道
 */

public class FmChannel extends BaseResult {

    /**
     * data : [{"channelId":"12","channelName":"综艺","coverUrl":"...","orderNum":9}, ...]
     * resultCode : 0
     * success : true
     */

    public List<Channel> data;

    /**
     * When data is null it returns a fresh empty list that is not stored, so items added to it are
     * lost. Otherwise it sorts data in place on every call and returns that same list, so every
     * holder of the list sees the new order.
     */
    public List<Channel> getData() {
        if (data == null) {
            return new ArrayList<>();
        }
        Collections.sort(data);
        return data;
    }

    public void setData(List<Channel> data) {
        this.data = data;
    }

    @Override
    public boolean hasSuccess() {
        return getCode() == 1;
    }

    /**
     * Ordered by orderNum ascending: comparing orderNum 9 with 3 gives 6, which places 3 first.
     * Any argument that is not a Channel compares as equal.
     */
    public static class Channel implements Comparable {
        /**
         * channelId : 12
         * channelName : 综艺
         * orderNum : 9
         */

        public String channelId;
        public String channelName;
        public String coverUrl;
        public int orderNum;

        public String getChannelId() {
            return channelId;
        }

        public void setChannelId(String channelId) {
            this.channelId = channelId;
        }

        public String getChannelName() {
            return channelName;
        }

        public void setChannelName(String channelName) {
            this.channelName = channelName;
        }

        public String getCoverUrl() {
            return coverUrl;
        }

        public void setCoverUrl(String coverUrl) {
            this.coverUrl = coverUrl;
        }

        public int getOrderNum() {
            return orderNum;
        }

        public void setOrderNum(int orderNum) {
            this.orderNum = orderNum;
        }

        @Override
        public int compareTo(Object o) {
            if (o instanceof Channel) {
                return this.orderNum - ((Channel) o).orderNum;
            }
            return 0;
        }
    }
}
