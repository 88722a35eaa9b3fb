/*
 * Handles a fast-forward request and holds two helpers that the rewind and seek-to actions also
 * call. findFastSecond pulls the seconds from the NLU slots or the response, and parseSecond turns
 * them into spoken text. execNlu resolves the seconds, announces them, then moves the dispatcher's
 * player forward from its current position, capped at the track's duration.
 */
package com.jaltalor.platform.xiaoyaos.action.audio;

import com.jaltalor.platform.http.bean.xiaoyaos.NluEntity;
import com.jaltalor.platform.sdk.xiaoyaos.NluCallback;
import com.jaltalor.platform.xiaoyaos.NluDispatcher;
import com.jaltalor.platform.xiaoyaos.XyOSPlayer;
import com.jaltalor.platform.xiaoyaos.action.NluAction;
import com.jaltalor.platform.xiaoyaos.utils.Logger;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * 快进x秒
 */
public class FastForwardAction implements NluAction {

    public FastForwardAction() {
    }

    @Override
    public void init(InitParam param) {
    }

    /**
     * 从意图参数信息获取快进/倒退秒数，未找到时返回默认秒数
     */
    public static int findFastSecond(NluEntity.Nlu nlu, NluEntity.Response response, int defaultSeconds) {
        if (nlu.getSlots() != null) {
            try {
                JsonArray jsonArray = nlu.getSlots().getAsJsonArray("duration");
                if (jsonArray == null) {
                    // A missing duration slot returns the caller's default untouched, for example
                    // 30 here and 0 for the seek-to action.
                    return defaultSeconds;
                }
                JsonObject attrJson = jsonArray.get(0).getAsJsonObject();
                defaultSeconds = attrJson.get("value").getAsInt();

                // A positive stream offset in the first directive overrides the slot value: slot
                // 90 with offset 0 gives 90, and with offset 120 gives 120. If anything in this
                // chain throws, the catch keeps the slot value already stored.
                int offsetInSeconds = response.getDirectives().get(0).getAudioItem()
                        .getStream().getOffsetInSeconds();
                if (offsetInSeconds > 0) {
                    defaultSeconds = offsetInSeconds;
                }
            } catch (Exception e) {
                Logger.d("NluTAG", "FastForwardAction execNlu()", e);
            }
        }
        return defaultSeconds;
    }

    /**
     * Formats seconds for speech: 45 gives 45秒, 90 gives 1分钟30秒, and 120 gives 2分钟 with the zero
     * seconds dropped.
     */
    public static String parseSecond(int seconds) {
        if (seconds < 60) {
            return seconds + "秒";
        }
        int min = seconds / 60;
        int sec = seconds % 60;
        return min + "分钟" + (sec == 0 ? "" : (sec + "秒"));
    }

    @Override
    public boolean execNlu(NluEntity.Nlu nlu, NluEntity.Response response, NluCallback callback) {
        callback.onActionStart();
        int seconds = findFastSecond(nlu, response, 30);
        callback.onSpeech("快进" + parseSecond(seconds), 2);

        final XyOSPlayer xyOSPlayer = NluDispatcher.Holder.INSTANCE.getXyOSPlayer();
        int progress = xyOSPlayer.getCurrentPlayProgress();
        int duration = xyOSPlayer.getCurrentPlayDuration();
        if (duration == 0) {
            callback.onActionFailure("快进失败");
        } else {
            // Capped at the duration: with 30 seconds from 100000 ms in a 120000 ms track, the
            // seek goes to 120000.
            xyOSPlayer.seekTo(Math.min(duration, seconds * 1000 + progress));
            callback.onActionSuccess();
        }
        callback.onCompleted();
        return true;
    }
}
