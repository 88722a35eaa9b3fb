package com.jaltalor.platform.common.cache;

import java.io.Serializable;

/**
 * 频道列表的磁盘缓存（ACache），channelList 为 Channel 列表的 JSON。
 */
public class CacheChannels implements Serializable {
    public String channelList;
    public boolean showXmlyCategory;
    public int industryId;
    public int hotWordCategoryId;
    public String showModelList;
}
