/*
 * Handles a play-mode request: it reads the requested mode from the play_mode slot, maps it to an
 * integer code, and sets that code on the dispatcher's player. It then reports success with the
 * same confirmation phrase whichever mode was chosen.
 */
package com.jaltalor.platform.xiaoyaos.action.audio;

import com.jaltalor.platform.http.bean.xiaoyaos.NluEntity;
import com.jaltalor.platform.sdk.xiaoyaos.NluCallback;
import com.jaltalor.platform.xiaoyaos.NluDispatcher;
import com.jaltalor.platform.xiaoyaos.action.NluAction;
import com.jaltalor.platform.xiaoyaos.utils.Logger;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

/**
 * 设置播放模式：随机播放/单曲循环/默认模式
 */
public class PlayModeAction implements NluAction {

    public PlayModeAction() {
    }

    @Override
    public void init(InitParam param) {
    }

    @Override
    public boolean execNlu(NluEntity.Nlu nlu, NluEntity.Response response, NluCallback callback) {
        callback.onActionStart();

        int type = 0;
        String playModel = parsePlaybackMode(nlu);
        // random maps to 1 and single maps to 2; any other value, including the empty string,
        // leaves type at 0.
        switch (playModel) {
            case "random":
                type = 1;
                break;
            case "single":
                type = 2;
                break;
        }
        NluDispatcher.Holder.INSTANCE.getXyOSPlayer().setPlaybackMode(type);

        callback.onActionSuccess();
        callback.onSpeech("设置成功", 2);
        callback.onCompleted();
        return true;
    }

    /**
     * Returns the first play_mode value, or an empty string when the slots or the slot are missing
     * or reading them throws, so the switch above never receives null.
     */
    private String parsePlaybackMode(NluEntity.Nlu nlu) {
        if (nlu.getSlots() != null) {
            try {
                JsonArray jsonArray = nlu.getSlots().getAsJsonArray("play_mode");
                if (jsonArray != null) {
                    JsonObject attrJson = jsonArray.get(0).getAsJsonObject();
                    return attrJson.get("value").getAsString();
                }
            } catch (Exception e) {
                Logger.d("NluTAG", "PlayModeAction execNlu()", e);
            }
        }
        return "";
    }
}
