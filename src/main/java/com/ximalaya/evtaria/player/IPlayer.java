package com.ximalaya.evtaria.player;

/**
 * Playback contract. setSource by path returns an error code; the long overloads select a list by
 * id for list playback.
 */
public interface IPlayer {
    /**
     * 设置音源
     *
     * @param path 音源文件路径
     * @param loop 是否循环
     * @return int 错误代码
     */
    int setSource(String path, boolean loop);

    /**
     * 设置列表播放
     *
     * @param id   列表id
     * @param loop 是否循环
     */
    @Deprecated
    int setSource(long id, boolean loop);

    /**
     * 设置列表播放
     *
     * @param id 列表id
     */
    int setSource(long id);

    int setSource(String path, int end);

    boolean play();

    boolean pause();

    boolean resume();

    boolean stop();

    long getDuration();

    void setObserver(long delay);

    /**
     * 跳转到指定位置
     *
     * @param offset 偏移量
     */
    boolean seekPosition(int offset);

    long getOffset();
}
