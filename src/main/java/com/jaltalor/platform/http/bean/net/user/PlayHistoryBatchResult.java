package com.jaltalor.platform.http.bean.net.user;

/**
 * 播放记录批量上传/删除结果
 */
public class PlayHistoryBatchResult {

    public boolean success;
    public String message;

    public boolean hasSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }
}
