package com.jaltalor.platform.dynamicpage;

/**
 * 喜玛拉雅本地跳转协议
 */

public interface LocalLink {
    /**
     * Decimal and hex entries share one number space: 2817 is 0x0B01 and 2561 is 0x0A01. Check new
     * codes against both notations so they don't clash.
     */
    int URL = 2817;//通用方式打开h5
    int ALBUM_XIMALAYA = 257;//喜马拉雅
    int FMOS_PLAY = 2818;//开启FMOS播放
    int SEARCH = 2561;//搜索
    int ALBUM_CLASSIFY_TAGS = 2562;//听分类标签
    int SUBJECT_AUDIO = 0x0e01;
    int SUBJECT_ALBUM = 0x0e02;
    int SUBJECT_PAY_ALBUM = 0x0e03;
    int SUBJECT_RECOMMEND_LINK = 0x0e04;
    int ACTION_CLICK_VOICE_VIEW = 0x0e05;//点击语音按钮
    int ACTION_REPLACE_CONTENT = 0x0f01;//列表替换内容

    //宝贝页面
    int CUSTOM_PAGE_BABY_PROFILE = 0x0C01;//宝贝档案
    int CUSTOM_PAGE_BABY_LIKE = 0x0C02;//宝贝喜欢
    int CUSTOM_PAGE_BABY_BOUGHT = 0x0C03;//宝贝购买
    int CUSTOM_PAGE_BABY_RECENT_PLAY = 0x0C04;//宝贝最近播放
    int CUSTOM_PAGE_VIP = 0x0C05;//VIP卡项

    //定制操作
    int CUSTOM_OPT_EDIT_TAG = 0x0D01;//标签编辑
    int CUSTOM_GUESS_LIKE = 0x0D02;//猜你喜欢
    int CUSTOM_HOT_RECOMMEND = 0x0D03;//热门推荐
    int CUSTOM_MY_FM = 0x0D04;//我的FM
}
