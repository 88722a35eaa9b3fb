/*
 * Plays an album track chosen by an NLU response. execNlu gathers an album id and a track id from
 * two sources. The first is the first directive's audio metadata. The second is the player-item
 * JSON in the response data, and its values overwrite the first when it parses. If both ids are
 * still zero the action declines. Otherwise it speaks the reply text and hands playback to the
 * shared holder, whose state callback later reports success or failure and then completion. init
 * must run first because it supplies the context and the Gson instance.
 */
package com.jaltalor.platform.xiaoyaos.action.search;

import com.jaltalor.platform.http.bean.xiaoyaos.NluEntity;
import com.jaltalor.platform.sdk.xiaoyaos.NluCallback;
import com.jaltalor.platform.xiaoyaos.NluDispatcher;
import com.jaltalor.platform.xiaoyaos.EvtariaOSHolder;
import com.jaltalor.platform.xiaoyaos.action.NluAction;
import com.jaltalor.platform.xiaoyaos.entity.PlayItemInfo;
import com.jaltalor.platform.xiaoyaos.utils.Logger;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

public class AlbumPlayAction implements NluAction {

    public NluAction.InitParam initParam;
    public Gson gson;

    /**
     * 在action初始化完成后，会调用此方法将执行action所需的参数传递进来
     *
     * @param initParam 参数信息
     */
    @Override
    public void init(NluAction.InitParam initParam) {
        this.initParam = initParam;
        gson = new Gson();
    }

    /**
     * 在某个时刻进行意图操作
     *
     * @param nlu         NLU 对象消息
     * @param response    NLU 响应消息
     * @param nluCallback 对当前NLU Action的回调
     * @return true：代表action支持的意图且被处理 false：代表不支持此意图，需要匹配下一个action
     */
    @Override
    public boolean execNlu(NluEntity.Nlu nlu, final NluEntity.Response response, final NluCallback nluCallback) {
        long albumId = 0, id = 0;
        PlayItemInfo playItemInfo = null;
        try {
            NluEntity.MetaData metaData = response.getDirectives().get(0).getAudioItem().getMetaData();
            try {
                // A bad album id is only logged here, so the track id can still be read from the
                // same metadata.
                albumId = Long.valueOf(metaData.getAlbumId());
            } catch (Exception e) {
                Logger.w("NluTAG", "AlbumPlayAction albumId", e);
            }
            id = Long.valueOf(metaData.getId());
        } catch (Exception e) {
            Logger.w("NluTAG", "AlbumPlayAction", e);
        }
        try {
            JsonObject object = response.getData().getPlayerItemInfo();
            // When this parse succeeds, its ids replace the metadata ids and the item is passed on
            // to playback. If it throws first, the metadata ids are kept.
            playItemInfo = gson.fromJson(object, PlayItemInfo.class);
            albumId = playItemInfo.getAlbumId();
            id = playItemInfo.getId();
        } catch (Exception e) {
            Logger.w("NluTAG", "AlbumPlayAction playItemInfo", e);
        }

        // Declines only when both ids are zero, so album 0 with track 42 still plays.
        if (!(albumId != 0 || id != 0)) {
            return false;
        }

        nluCallback.onActionStart();
        nluCallback.onSpeech(response.getOutputSpeech().getText(), 3);
        NluDispatcher.Holder.INSTANCE.getEvtariaOSHolder().playMusicSkip(String.valueOf(albumId),
                String.valueOf(id), playItemInfo, initParam.context, initParam.closeCollector,
                new EvtariaOSHolder.StateCallback() {
            @Override
            public void onSuccess() {
                nluCallback.onActionSuccess();
                nluCallback.onCompleted();
            }

            @Override
            public void onFailure() {
                nluCallback.onActionFailure("播放失败");
                nluCallback.onCompleted();
            }
        });
        // Returns before playback settles, and the outcome arrives later through the state
        // callback.
        return true;
    }
}
