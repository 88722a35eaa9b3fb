/*
 * Declares the contracts for the home-page channel list: a callback receiving one optional main
 * page plus the other pages, and the page type each entry is exposed as. isCache and isComplete
 * describe only the current delivery. A single query may deliver cached pages first and loaded
 * ones afterwards.
 */
package com.jaltalor.platform.sdk.channel;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.jaltalor.platform.http.bean.dynamicpage.Channel;

/**
 * 首页频道分类
 */
public interface IChannel {
    
    /**
     * 首页频道列表回调
     */
    @Keep
    interface ChannelListCallback {
        /**
         * 查询成功
         *
         * @param mainPage 主页频道
         * @param otherPages   分类频道
         * @param isCache  是否为缓存数据，只代表该次回调，不代表永远。
         */
        void onSuccess(@Nullable ChannelPage mainPage, @Nullable ChannelPage[] otherPages, boolean isCache, boolean isComplete);
    
        /**
         * 查询失败
         *
         * @param e 错误信息
         */
        void onFailure(Exception e);
    }
    
    /**
     * 频道
     */
    @Keep
    interface ChannelPage {
        /**
         * 获取频道详情
         */
        @NonNull
        Channel getChannel();
    
        /**
         * 获取频道页面
         */
        @Nullable
        Fragment getFragment();
    
        /**
         * The list implementation returns the channel's name here.
         */
        @NonNull
        String getTitle();
    }
}
