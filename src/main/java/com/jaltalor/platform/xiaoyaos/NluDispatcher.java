/*
 * Turns a user's text into a device action. startNlu sends the text through the configured
 * NluRequest. When a result arrives, the first recognized intent is looked up in nluMap and handed
 * to a chain of NluAction classes until one reports that it handled it. A single shared instance
 * is reached through Holder.INSTANCE. Its collaborators (request client, OS holder, player) come
 * from classes registered through the static setters and are created by reflection on first use.
 * Fallbacks keep the request client and player non-null, but the OS holder can stay null, and then
 * startNlu fails through onError.
 */
package com.jaltalor.platform.xiaoyaos;

import android.content.Context;
import android.util.Log;

import com.jaltalor.platform.http.bean.xiaoyaos.NluEntity;
import com.jaltalor.platform.sdk.xiaoyaos.NluCallback;
import com.jaltalor.platform.xiaoyaos.action.InterceptAction;
import com.jaltalor.platform.xiaoyaos.action.NluAction;
import com.jaltalor.platform.xiaoyaos.action.SpeechAction;
import com.jaltalor.platform.xiaoyaos.action.SubscribeAction;
import com.jaltalor.platform.xiaoyaos.action.audio.FastBackwardAction;
import com.jaltalor.platform.xiaoyaos.action.audio.FastForwardAction;
import com.jaltalor.platform.xiaoyaos.action.audio.FastToAction;
import com.jaltalor.platform.xiaoyaos.action.audio.NextAction;
import com.jaltalor.platform.xiaoyaos.action.audio.PlayModeAction;
import com.jaltalor.platform.xiaoyaos.action.audio.PlaySkipAction;
import com.jaltalor.platform.xiaoyaos.action.audio.PreviousAction;
import com.jaltalor.platform.xiaoyaos.action.audio.StartAction;
import com.jaltalor.platform.xiaoyaos.action.audio.StopAction;
import com.jaltalor.platform.xiaoyaos.action.page.ReturnAction;
import com.jaltalor.platform.xiaoyaos.action.page.ReturnHomeAction;
import com.jaltalor.platform.xiaoyaos.action.search.AlbumPlayAction;
import com.jaltalor.platform.xiaoyaos.action.search.PlayRadioAction;
import com.jaltalor.platform.xiaoyaos.action.setting.volume.DownVolumeAction;
import com.jaltalor.platform.xiaoyaos.action.setting.volume.MuteVolumeAction;
import com.jaltalor.platform.xiaoyaos.action.setting.volume.SetVolumeAction;
import com.jaltalor.platform.xiaoyaos.action.setting.volume.UnMuteVolumeAction;
import com.jaltalor.platform.xiaoyaos.action.setting.volume.UpVolumeAction;
import com.jaltalor.platform.xiaoyaos.request.DefalutRequest;
import com.jaltalor.platform.xiaoyaos.request.NluRequest;
import com.jaltalor.platform.xiaoyaos.utils.ClassUtil;
import com.jaltalor.platform.xiaoyaos.utils.CloseCollector;

import java.io.Closeable;
import java.io.IOException;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class NluDispatcher {
    public static final String TAG = "NluTAG";

    /**
     * The instance is built when Holder is first loaded, so setNluRequest must be called before
     * then; the constructor fixes nluRequest once and getNluRequest never replaces a non-null one.
     */
    public static class Holder {
        public static final NluDispatcher INSTANCE = new NluDispatcher();
    }

    /**
     * Registered implementation classes, read only while the matching field is still null;
     * changing them after a collaborator exists has no effect on it.
     */
    public static Class<? extends NluRequest> requestClientClass;
    public static Class<? extends EvtariaOSHolder> evtariaOSHolderClass;
    public static Class<? extends XyOSPlayer> xyOSPlayerClass;

    //1.配置NluAction
    public Map<String, Class<?>[]> nluMap = new HashMap<>();

    /**
     * Strings in args become intent keys and Class arguments become the ordered action list, with
     * duplicates dropped and other types ignored; registering a key again later replaces its
     * earlier list.
     */
    private void addNluAction(Object... args) {
        Set<String> keySet = new HashSet<>();
        Set<Class<?>> valueSet = new LinkedHashSet<>();
        for (Object arg : args) {
            if (arg instanceof String) {
                keySet.add((String) arg);
            } else if (arg instanceof Class<?>) {
                valueSet.add((Class<?>) arg);
            }
        }
        Class<?>[] classes = new Class[valueSet.size()];
        valueSet.toArray(classes);
        for (String intentName : keySet) {
            nluMap.put(intentName, classes);
        }
    }

    /**
     * For "play", AlbumPlayAction runs first; if it declines, PlaySkipAction, then
     * InterceptAction, then SpeechAction, which speaks the server's PlainText reply. An intent
     * missing here gets onNoResult unless onIntent claims it first.
     */
    private void initNluMap() {
        addNluAction("play", "play_random", "change",
                "play_children_song", "play_children_song_without_slot", "dislike_playing",
                AlbumPlayAction.class, PlaySkipAction.class, InterceptAction.class, SpeechAction.class
        );
        addNluAction("select", PlaySkipAction.class);
        addNluAction("resume", PlaySkipAction.class, StartAction.class);
        addNluAction("stop", "pause", StopAction.class);
        addNluAction("play_radio", "play_radio_random", PlayRadioAction.class);
        addNluAction("previous", PreviousAction.class);
        addNluAction("next", NextAction.class);
        addNluAction("fast_forward", FastForwardAction.class);
        addNluAction("fast_backward", FastBackwardAction.class);
        addNluAction("fast_to", FastToAction.class);
        addNluAction("single_other", SpeechAction.class);
        addNluAction("subscribe", "collect", "delete_subscription", "delete_collection", SubscribeAction.class);
        addNluAction("set_play_mode", "set_play_order", PlayModeAction.class);
        addNluAction("up_volume", UpVolumeAction.class);
        addNluAction("down_volume", DownVolumeAction.class);
        addNluAction("mute", MuteVolumeAction.class);
        addNluAction("unmute", UnMuteVolumeAction.class);
        addNluAction("set_volume", SetVolumeAction.class);
        addNluAction("return", ReturnAction.class);
        addNluAction("return_home", ReturnHomeAction.class);
    }

    private void dispatch(Context context, NluEntity.Nlu nlu, NluEntity.Response response, NluCallback callback, String originText) {
        Class<?>[] actionClasses = nluMap.get(nlu.getIntent());
        //2.如果slotParser_onIntent特殊处理
        if (callback.onIntent(nlu.getIntent(), nlu.getDomain())) {
            return;
        }
        //3.分发 nlu action
        if (actionClasses == null || actionClasses.length == 0) {
            callback.onNoResult(nlu.getIntent(), getSpeechText(response));
            callback.onCompleted();
            return;
        }
        // One InitParam is shared by every action tried for this result.
        NluAction.InitParam initParam = new NluAction.InitParam(closeCollector, context, originText);
        boolean needFinish = false;
        for (int i = 0; i < actionClasses.length; i++) {
            // A fresh action instance per dispatch; a class that cannot be created is skipped
            // rather than ending the chain.
            NluAction nluAction = Utils.createFromClass(actionClasses[i]);
            if (nluAction == null) {
                continue;
            }
            nluAction.init(initParam);
            boolean success = nluAction.execNlu(nlu, response, callback);
            if (success) {
                needFinish = true;
                break;
            }
        }
        // Reached when every action declined or none could be created, so the callback still gets
        // onNoResult and onCompleted.
        if (!needFinish) {
            callback.onNoResult(nlu.getIntent(), getSpeechText(response));
            callback.onCompleted();
        }
    }

    /**
     * Null-safe on both the response and its output speech, returning null when either is missing.
     */
    private String getSpeechText(NluEntity.Response response) {
        if (response == null) {
            return null;
        }
        if (response.getOutputSpeech() == null) {
            return null;
        }
        return response.getOutputSpeech().getText();
    }

    private void dispatch(Context context, NluEntity nluEntity, NluCallback callback, String originText) {
        // Only the first Nlu entry is dispatched; any further entries are ignored.
        List<NluEntity.Nlu> nlus = nluEntity.getResult().getNlu();
        //1.先检验返回值
        if (Utils.isNullOrEmpty(nlus)) {
            callback.onError("Nlu is Empty!");
            return;
        }
        //2.获取Response
        NluEntity.Response response = nluEntity.getResult().getResponse();
        //3.开始分发
        dispatch(context, nlus.get(0), response, callback, originText);
    }

    public NluRequest nluRequest;
    public Closeable lastCloseable;
    public NluRequest.OSParam osParam;
    public EvtariaOSHolder evtariaOSHolder;
    public XyOSPlayer xyOSPlayer;

    /**
     * Field initializers for nluMap and closeCollector run before this body, so the map already
     * exists when initNluMap fills it.
     */
    public NluDispatcher() {
        this.nluRequest = getNluRequest();
        initNluMap();
    }

    /**
     * Returns the cached client, creating one from requestClientClass on first call; if that class
     * is unset or reflection fails, DefalutRequest is used, so the result is never null.
     */
    public NluRequest getNluRequest() {
        if (nluRequest == null && requestClientClass != null) {
            nluRequest = (NluRequest) ClassUtil.createFromClass(requestClientClass);
        }
        if (nluRequest == null) {
            nluRequest = new DefalutRequest();
        }
        return nluRequest;
    }

    public static void setNluRequest(Class<? extends NluRequest> requestClientClass) {
        NluDispatcher.requestClientClass = requestClientClass;
    }

    public static void setEvtariaOSHolderClass(Class<? extends EvtariaOSHolder> evtariaOSHolderClass) {
        NluDispatcher.evtariaOSHolderClass = evtariaOSHolderClass;
    }

    /**
     * Unlike the other getters, this has no fallback: it may return null, and while null it
     * retries creation on every call.
     */
    public EvtariaOSHolder getEvtariaOSHolder() {
        if (evtariaOSHolder == null && evtariaOSHolderClass != null) {
            evtariaOSHolder = (EvtariaOSHolder) ClassUtil.createFromClass(evtariaOSHolderClass);
        }
        if (evtariaOSHolder == null) {
            Log.w("NluDispatcher", "startNlu() evtariaOSHolder is Null.");
        }
        return evtariaOSHolder;
    }

    public static void setXyOSPlayerClass(Class<? extends XyOSPlayer> xyOSPlayerClass) {
        NluDispatcher.xyOSPlayerClass = xyOSPlayerClass;
    }

    /**
     * Falls back to XyOSPlayerEmptyImpl, so callers such as SubscribeAction can use the result
     * without a null check.
     */
    public XyOSPlayer getXyOSPlayer() {
        if (xyOSPlayer == null && xyOSPlayerClass != null) {
            xyOSPlayer = (XyOSPlayer) ClassUtil.createFromClass(xyOSPlayerClass);
        }
        if (xyOSPlayer == null) {
            xyOSPlayer = new XyOSPlayerEmptyImpl();
        }
        return xyOSPlayer;
    }

    public CloseCollector closeCollector = new CloseCollector() {
        @Override
        public void addCloseable(Closeable closeable) {

        }
    };

    //取消上一次nlu请求

    public void cancelSubscription() {
        // Closing the stored handle is how the previous request is cancelled; close errors are
        // ignored and the handle is cleared either way, so it is closed only once.
        if (lastCloseable != null) {
            try {
                lastCloseable.close();
            } catch (IOException e) {
            }
            lastCloseable = null;
        }
    }

    /**
     * Built once from the OS holder's app key, secret, serial and device id, then cached, so later
     * changes in the holder are not picked up; callers must already know getEvtariaOSHolder is
     * non-null.
     */
    private NluRequest.OSParam getOSParam() {
        if (osParam == null) {
            osParam = new NluRequest.OSParam(getEvtariaOSHolder().getJaltalorAppKey(),
                    getEvtariaOSHolder().getAppSecret(),
                    getEvtariaOSHolder().getJaltalorSN(),
                    getEvtariaOSHolder().getDeviceId());
        }
        return osParam;
    }

    //调用启动nlu请求
    public void startNlu(final Context context, final String text, final NluCallback nluCallback) {
        // Cancels the previous request first, so lastCloseable tracks at most one request.
        cancelSubscription();
        if (getEvtariaOSHolder() == null) {
            nluCallback.onError("EvtariaOSHolder is Null.");
            return;
        }
        // The returned handle is kept so the next startNlu or cancelSubscription can close it.
        lastCloseable = nluRequest.startNlu(getOSParam(), text, new NluRequest.NluCallback() {

            @Override
            public void onSuccess(NluEntity nluEntity) {
                // The context is checked only when the result arrives, not before sending.
                if (context == null) {
                    nluCallback.onError("Activity is Null.");
                    return;
                }
                // Passes the original text through so that actions receive it as
                // InitParam.mOriginText.
                dispatch(context, nluEntity, nluCallback, text);
            }

            @Override
            public void onFailure(String error) {
                nluCallback.onError(error);
            }

        });
    }
}
