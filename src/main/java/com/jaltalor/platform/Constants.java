package com.jaltalor.platform;

public interface Constants {

    boolean SHOW_PHONE_LOGIN = true;//是否显示手机号登录
    String BASE_V2_URL = "https://api.ximalaya.com/miroria-api/";
    /**
     * Same host and prefix as BASE_V2_URL plus "openapi-jaltalor/". Both end in a slash so relative
     * paths append cleanly.
     */
    String BASE_V3_URL = "https://api.ximalaya.com/miroria-api/openapi-jaltalor/";

    int CLIENT_OS_TYPE = 2; //客户端操作系统类型，安卓 android 传 2
    int CHANNEL_SHOW_TERMINAL_TYPE = 20; //20 智能终端有声书模块

    String TOP_NEWS_ALBUM_ID = "12692228";
    /**
     * Byte-typed, unlike the int constants beside it.
     */
    byte PLAY_TYPE_MY_FM_ITEM = 20; //声音类型
    int PLAYLIST_TYPE_MY_FM = 10;
    byte PLAY_TYPE_MY_FM_NEWS = 21;
    int LOADING_PAGE_SIZE = 15;         //page默认每页数量

    int CATEGORY_ID_CHILD = 6;
    String SUBJECT_CATEGORY_ID_COMMON_VIP_BUY = "260921098c3c47548c44ba5594751895"; //普通会员-购买列表
    String SUBJECT_CATEGORY_ID_CHILD_VIP_BUY = "25fa730d78da4cfbb76f63088b330d85"; //儿童会员-购买列表

    String IS_JUMP_PROXY_ACTIVITY = "isJumpProxyActivity"; //是否跳转代理Activity的标志

}
