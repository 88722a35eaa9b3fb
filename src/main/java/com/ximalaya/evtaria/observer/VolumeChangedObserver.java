package com.ximalaya.evtaria.observer;

/**
 * Volume control contract. Source tells cloud requests from local ones, VolumeForm sets how
 * volumeChange reads its value, and VolumeRange selects the relative step.
 */
public interface VolumeChangedObserver {

    interface VolumeForm {
        int INTEGER = 0;
        int PERCENT = 1;
    }

    /**
     * Simple speaks its feedback only for CLOUD_DIRECTIVE.
     */
    interface Source {
        int CLOUD_DIRECTIVE = 0;
        int LOCAL_DIRECTIVE = 1;
    }

    interface VolumeRange {
        int VOLUME_UP = 0;
        int VOLUME_DOWN = 1;
        int VOLUME_MAX = 2;
        int VOLUME_MIN = 3;
    }

    /**
     * 调整指定音量
     *
     * @param source     音量调整来源：0-云端调用，1-本地调用
     * @param volumeForm 音量形式：0-整数，1-百分比
     * @param volume     音量
     * @return int 调整后的音量，-1-失败
     */
    int volumeChange(int source, int volumeForm, int volume);

    /**
     * 音量相对调整
     *
     * @param source      音量调节来源：0-云端调用，1-本地调用
     * @param volumeRange 音量调整范围：0-增加一格，1-减小一格，2-最大，3-最小
     * @return int 调整后的音量，-1-失败
     */
    int volumeAdjust(int source, int volumeRange);

    /**
     * 静音设置
     *
     * @param source 静音来源：0-云端调用，1-本地调用
     * @param mute   具体静音设置：true-静音，false-非静音
     * @return boolean 静音状态是否改变
     */
    boolean volumeMute(int source, boolean mute);

    /**
     * 音量查询
     */
    void volumeQuery();
}
