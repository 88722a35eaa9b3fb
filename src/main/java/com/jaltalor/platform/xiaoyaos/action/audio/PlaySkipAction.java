/*
 * Handles a request to play an item by its number in the playlist. findPlayPosition picks a slot
 * according to the intent and returns the one-based number, or -1. execNlu turns that number into
 * a zero-based index and skips the dispatcher's player there when the index falls inside the
 * loaded playlist.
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
 * 根据序号跳转播放，比如：播放第3集
 */
public class PlaySkipAction implements NluAction {

    public PlaySkipAction() {
    }

    @Override
    public void init(InitParam param) {
    }

    private int findPlayPosition(NluEntity.Nlu nlu) {
        if (nlu.getSlots() != null) {
            try {
                Logger.d("NluTAG", "PlaySkipAction", "findPlayPosition: intent " + nlu.getIntent());
                JsonArray jsonArray = null;
                // resume reads play_number, and select or play read seqnum. Any other intent
                // leaves the array null, which gives -1.
                if ("resume".equals(nlu.getIntent())) {
                    jsonArray = nlu.getSlots().getAsJsonArray("play_number");
                } else if ("select".equals(nlu.getIntent()) || "play".equals(nlu.getIntent())) {
                    jsonArray = nlu.getSlots().getAsJsonArray("seqnum");
                }
                if (jsonArray == null) {
                    return -1;
                }
                JsonObject attrJson = jsonArray.get(0).getAsJsonObject();
                return attrJson.get("value").getAsInt();
            } catch (Exception e) {
                Logger.d("NluTAG", "PlaySkipAction execNlu()", e);
            }
        }
        return -1;
    }

    @Override
    public boolean execNlu(NluEntity.Nlu nlu, NluEntity.Response response, NluCallback callback) {
        callback.onActionStart();
        int pos = findPlayPosition(nlu) - 1; //显示从1开始，程序从0开始表示
        // Covers a missing number and a spoken 0: the method returns false right after
        // onActionStart, with no success, speech or completion callback.
        if (pos < 0) {
            return false;
        }
        XyOSPlayer xyOSPlayer = NluDispatcher.Holder.INSTANCE.getXyOSPlayer();
        int size = xyOSPlayer.getPlaylistSize();
        Logger.d("NluTAG", size, pos);
        // For 第3集, the value 3 becomes index 2, which plays if the playlist holds at least 3
        // items.
        if (size > 0 && pos < size) {
            xyOSPlayer.skipTo(pos);
            callback.onActionSuccess();
            callback.onSpeech("播放成功", 2);
        } else {
            // An out-of-range number still reports success, then speaks that the item is not in
            // the list yet.
            callback.onActionSuccess();
            callback.onSpeech("列表中尚未加载出该音频", 1);
        }

        callback.onCompleted();
        return true;
    }
}
