package com.jaltalor.platform.xiaoyaos;

import android.content.Context;

import com.jaltalor.platform.http.bean.xiaoyaos.NluEntity;
import com.jaltalor.platform.xiaoyaos.entity.PlayItemInfo;
import com.jaltalor.platform.xiaoyaos.utils.CloseCollector;

/**
 * 语音指令所需的宿主能力：平台参数、登录、播放、订阅和拦截。
 */
public interface EvtariaOSHolder {
    String getAppSecret();

    String getDeviceId();

    String getJaltalorAppKey();

    String getJaltalorSN();

    String getVersionName();

    void checkJumpLogin(Context context, CloseCollector closeCollector, StateCallback callback);

    /**
     * 返回 true 表示宿主已处理该指令。
     */
    boolean interceptAction(Context context, NluEntity.Nlu nlu, NluEntity.Response response);

    boolean interceptKeyword(Context context, String keyword);

    boolean interceptModulePage(Context context, String module);

    void playFMRadioById(String albumId, long id, long trackId, String radioTitle, Context context, CloseCollector closeCollector, StateCallback callback);

    void playMusicByAlbumId(String albumId, Context context, CloseCollector closeCollector, StateCallback callback);

    void playMusicByTrackId(String trackId, Context context, CloseCollector closeCollector, StateCallback callback);

    void playMusicSkip(String albumId, String trackId, PlayItemInfo playItemInfo, Context context, CloseCollector closeCollector, StateCallback callback);

    void subscribeAlbum(String albumId, CloseCollector closeCollector, StateCallback callback);

    void unsubscribeAlbum(String albumId, CloseCollector closeCollector, StateCallback callback);

    interface StateCallback {
        void onSuccess();

        void onFailure();
    }
}
