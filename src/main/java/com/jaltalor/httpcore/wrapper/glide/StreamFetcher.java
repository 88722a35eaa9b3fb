package com.jaltalor.httpcore.wrapper.glide;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

/**
 * 为图片加载取网络数据流。
 */
public interface StreamFetcher {
    InputStream loadData(Map<String, String> headers, String url) throws IOException;

    void cleanup();
}
