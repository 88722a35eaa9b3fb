/*
 * Callbacks for one voice recording session: ready, start, each chunk of recorded bytes, then
 * finish.
 */
package com.jalrino.lib.bluetooth.listeners;

public interface CCVoiceRecordListener {
    /**
     * 语音录入准备完毕
     */
    void onRecordReady();

    /**
     * 开始录音
     */
    void onRecordStart();

    /**
     * 录音的数据回调
     */
    void onRecordData(byte[] data);

    /**
     * 录音结束
     */
    void onRecordFinish();
}
