package com.jaltalor.platform.xiaoyaos.action.setting.volume;

import android.content.Context;
import android.media.AudioManager;

import com.jaltalor.platform.http.bean.xiaoyaos.NluEntity;
import com.jaltalor.platform.sdk.xiaoyaos.NluCallback;
import com.jaltalor.platform.xiaoyaos.action.NluAction;

public class UpVolumeAction implements NluAction {

    public InitParam initParam;

    /**
     * 在action初始化完成后，会调用此方法将执行action所需的参数传递进来
     *
     * @param initParam 参数信息
     */
    @Override
    public void init(InitParam initParam) {
        this.initParam = initParam;
    }

    /**
     * 在某个时刻进行意图操作
     *
     * @param nlu         NLU 对象消息
     * @param nluCallback 对当前NLU Action的回调
     * @return true：代表action支持的意图且被处理 false：代表不支持此意图，需要匹配下一个action
     */
    @Override
    public boolean execNlu(NluEntity.Nlu nlu, NluEntity.Response response, NluCallback nluCallback) {
        nluCallback.onActionStart();
        AudioManager audioManager = (AudioManager) initParam.context.getSystemService(Context.AUDIO_SERVICE);
        // Volume is read before raising, so the message describes the level before this request.
        int curVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
        String text;
        // The stream's own maximum is the level treated as the maximum here; the adjust call has
        // already been made either way.
        if (curVolume >= audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)) { //已经是最大的音量
            text = "音量已经达到最大值";
        } else {
            text = "调整成功";
        }
        nluCallback.onSpeech(text, 2);
        nluCallback.onActionSuccess();
        nluCallback.onCompleted();
        return true;
    }
}
