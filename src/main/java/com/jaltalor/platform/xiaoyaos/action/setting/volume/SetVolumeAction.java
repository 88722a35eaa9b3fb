/*
 * Sets the music stream to a spoken level. findVolume reads the first "volume" slot value, strips
 * percent signs and converts it to a number. parsePercent turns that number into a fraction of the
 * stream maximum, and execNlu applies the rounded-up result. The intent is always reported as
 * handled, and an unreadable value only changes the reply.
 */
package com.jaltalor.platform.xiaoyaos.action.setting.volume;

import android.content.Context;
import android.media.AudioManager;
import android.text.TextUtils;

import com.jaltalor.platform.http.bean.xiaoyaos.NluEntity;
import com.jaltalor.platform.sdk.xiaoyaos.NluCallback;
import com.jaltalor.platform.xiaoyaos.Utils;
import com.jaltalor.platform.xiaoyaos.action.NluAction;
import com.jaltalor.platform.xiaoyaos.utils.Logger;
import com.google.gson.JsonArray;

public class SetVolumeAction implements NluAction {

    public NluAction.InitParam initParam;

    /**
     * 在action初始化完成后，会调用此方法将执行action所需的参数传递进来
     * @param initParam 参数信息
     */
    @Override
    public void init(NluAction.InitParam initParam) {
        this.initParam = initParam;
    }

    /**
     * 在某个时刻进行意图操作
     *
     * @param nlu NLU 对象消息
     * @param response NLU 响应消息
     * @param nluCallback 对当前NLU Action的回调
     * @return true：代表action支持的意图且被处理 false：代表不支持此意图，需要匹配下一个action
     */
    @Override
    public boolean execNlu(NluEntity.Nlu nlu, NluEntity.Response response, NluCallback nluCallback) {
        nluCallback.onActionStart();
        AudioManager audioManager = (AudioManager) initParam.context.getSystemService(Context.AUDIO_SERVICE);
        int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        String text;
        int target = findVolume(nlu);
        // A missing or unparsable value yields -1. The action still reports success and speaks a
        // failure message instead of declining.
        if (target == -1) {
            text = "音量调整失败";

            nluCallback.onActionSuccess();
            nluCallback.onSpeech(text, 3);
        } else {
            float percent = parsePercent(target);
            // With a maximum of 15, a value of 5 gives 0.5 and ceil(7.5) sets 8. A value of 30
            // gives 0.3 and ceil(4.5) sets 5. A value of 250 is capped at 1.0 and sets 15.
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int) Math.ceil(max * percent), AudioManager.FLAG_SHOW_UI);

            text = "调整成功";
            nluCallback.onActionSuccess();
            nluCallback.onSpeech(text, 2);
        }
        nluCallback.onCompleted();
        return true;
    }

    private int findVolume(NluEntity.Nlu nlu) {
        try {
            JsonArray volume = nlu.getSlots().getAsJsonArray("volume");
            String value = volume.get(0).getAsJsonObject().get("value").getAsString();
            if (TextUtils.isEmpty(value)) return -1;

            // Percent signs are removed first, so "60%" is converted from "60". The -1 passed here
            // matches the marker that execNlu treats as failure.
            return (int) Utils.getSafeLong(value.replaceAll("%", ""), -1);
        } catch (Exception e) {
            Logger.w("NluTAG", "SetVolumeAction", e);
        }
        return -1;
    }

    // 小于10按十分制计算，否则按百分比计算
    private float parsePercent(int value) {
        // Values below 10 count as tenths, so 7 means 70%. From 10 up they count as percentages,
        // capped at 100%.
        if (value < 10) {
            return (float) value / 10f;
        } else {
            return Math.min(1, (float) value / 100f);
        }
    }
}
