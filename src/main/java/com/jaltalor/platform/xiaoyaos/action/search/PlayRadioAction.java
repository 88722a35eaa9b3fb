/*
 * Starts a radio programme from the first directive's audio metadata. execNlu reads the album id,
 * the id and the title there. A number that cannot be parsed falls back to zero, but a missing
 * directive or missing metadata makes the action decline. It then speaks the reply text and asks
 * the shared holder to play by id, also passing the original utterance text from InitParam. The
 * holder's state callback reports success or failure, followed by completion.
 */
package com.jaltalor.platform.xiaoyaos.action.search;

import com.jaltalor.platform.http.bean.xiaoyaos.NluEntity;
import com.jaltalor.platform.sdk.xiaoyaos.NluCallback;
import com.jaltalor.platform.xiaoyaos.NluDispatcher;
import com.jaltalor.platform.xiaoyaos.EvtariaOSHolder;
import com.jaltalor.platform.xiaoyaos.action.NluAction;
import com.jaltalor.platform.xiaoyaos.utils.Logger;

public class PlayRadioAction implements NluAction {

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
     * @param nlu NLU 对象消息
     * @param response NLU 响应消息
     * @param nluCallback  对当前NLU Action的回调
     * @return true：代表action支持的意图且被处理 false：代表不支持此意图，需要匹配下一个action
     */
    @Override
    public boolean execNlu(NluEntity.Nlu nlu, final NluEntity.Response response, final NluCallback nluCallback) {
        long albumId = 0, id = 0;
        String name = null;
        try {
            NluEntity.MetaData metaData = response.getDirectives().get(0).getAudioItem().getMetaData();
            try {
                // Long.parseLong throws NumberFormatException for null or non-numeric text, so
                // each id falls back to 0 on its own. For example, album "12" with an empty id
                // passes 12 and 0.
                albumId = Long.parseLong(metaData.getAlbumId());
            } catch (NumberFormatException ignored) {
            }
            try {
                id = Long.parseLong(metaData.getId());
            } catch (NumberFormatException ignored) {
            }

            name = metaData.getTitle();
        } catch (Exception e) {
            Logger.w("NluTAG", "PlayRadioAction", e);
            // Any other failure, such as an empty directive list, returns false so the dispatcher
            // can try the next action.
            return false;
        }

        nluCallback.onActionStart();
        nluCallback.onSpeech(response.getOutputSpeech().getText(), 3);
        NluDispatcher.Holder.INSTANCE.getEvtariaOSHolder().playFMRadioById(initParam.mOriginText,
                albumId, id, name, initParam.context, initParam.closeCollector,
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
        return true;
    }
}
