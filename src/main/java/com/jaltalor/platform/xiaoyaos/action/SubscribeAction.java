/*
 * Subscribes to or unsubscribes from the album that is currently playing, after confirming the
 * user is logged in. The album id comes from the player. The login check and the subscription
 * request both run through the OS holder with asynchronous callbacks, so the spoken result and
 * onCompleted arrive after execNlu has already returned true. Any intent name containing "delete"
 * unsubscribes.
 */
package com.jaltalor.platform.xiaoyaos.action;

import android.text.TextUtils;

import com.jaltalor.platform.http.bean.xiaoyaos.NluEntity;
import com.jaltalor.platform.sdk.xiaoyaos.NluCallback;
import com.jaltalor.platform.xiaoyaos.NluDispatcher;
import com.jaltalor.platform.xiaoyaos.Utils;
import com.jaltalor.platform.xiaoyaos.EvtariaOSHolder;

/**
 * 订阅操作
 *
 */
public class SubscribeAction implements NluAction {

    public InitParam initParam;

    @Override
    public void init(InitParam initParam) {
        this.initParam = initParam;
    }

    @Override
    public boolean execNlu(final NluEntity.Nlu nlu, NluEntity.Response response, final NluCallback nluCallback) {
        // An id of "123" passes both checks; "" fails the first, while "abc" and "-1" both fail
        // the second, since getSafeLong yields -1 for each.
        final String subscribeAlbumId = NluDispatcher.Holder.INSTANCE.getXyOSPlayer()
                .getCurrentPlayableAlbumId();
        // 专辑id为空或不是数字时无可订阅专辑
        if (TextUtils.isEmpty(subscribeAlbumId)) {
            nluCallback.onSpeech("无可订阅专辑", NluAction.TIP_LEVEL_A);
            nluCallback.onCompleted();
            return true;
        }
        if (Utils.getSafeLong(subscribeAlbumId, -1) == -1) {
            nluCallback.onSpeech("无可订阅专辑", NluAction.TIP_LEVEL_A);
            nluCallback.onCompleted();
            return true;
        }
        // On login failure only a prompt is spoken and the subscription is not attempted.
        NluDispatcher.Holder.INSTANCE.getEvtariaOSHolder().checkJumpLogin(initParam.context, initParam.closeCollector, new EvtariaOSHolder.StateCallback() {

            @Override
            public void onSuccess() {
                subscribeAlbum(nlu, nluCallback, subscribeAlbumId);
            }

            @Override
            public void onFailure() {
                nluCallback.onSpeech("请先登录，正在跳转", NluAction.TIP_LEVEL_A);
                nluCallback.onCompleted();
            }
        });
        // Returns true as soon as the login check starts, so no later action is tried even though
        // the outcome is still pending.
        return true;
    }

    /**
     * With the registered intents, delete_subscription and delete_collection unsubscribe, while
     * subscribe and collect subscribe. onActionStart fires before the request, and each outcome
     * ends with onCompleted; on success, onActionSuccess comes before the spoken confirmation.
     */
    private void subscribeAlbum(final NluEntity.Nlu nlu, final NluCallback nluCallback, String subscribeAlbumId) {
        nluCallback.onActionStart();
        if (nlu.getIntent().contains("delete")) {
            // 取消订阅专辑
            NluDispatcher.Holder.INSTANCE.getEvtariaOSHolder().unsubscribeAlbum(subscribeAlbumId, initParam.closeCollector, new EvtariaOSHolder.StateCallback() {

                @Override
                public void onFailure() {
                    nluCallback.onSpeech("取消订阅失败", NluAction.TIP_LEVEL_A);
                    nluCallback.onCompleted();
                }

                @Override
                public void onSuccess() {
                    nluCallback.onActionSuccess();
                    nluCallback.onSpeech("已取消订阅", NluAction.TIP_LEVEL_A);
                    nluCallback.onCompleted();
                }

            });
        } else {
            // 订阅专辑
            NluDispatcher.Holder.INSTANCE.getEvtariaOSHolder().subscribeAlbum(subscribeAlbumId, initParam.closeCollector, new EvtariaOSHolder.StateCallback() {

                @Override
                public void onFailure() {
                    nluCallback.onSpeech("订阅失败", NluAction.TIP_LEVEL_A);
                    nluCallback.onCompleted();
                }

                @Override
                public void onSuccess() {
                    nluCallback.onActionSuccess();
                    nluCallback.onSpeech("订阅成功", NluAction.TIP_LEVEL_A);
                    nluCallback.onCompleted();
                }

            });
        }
    }

}
