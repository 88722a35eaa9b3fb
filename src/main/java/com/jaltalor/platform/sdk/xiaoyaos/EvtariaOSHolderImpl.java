/*
 * Implements EvtariaOSHolder by giving the OS component credentials, a login check, and playback
 * and subscription actions. The credential getters read Properties and DeviceIdUtil on every call.
 * Each action that takes a CloseCollector wraps it in a new CloseableSubscription and forwards to
 * PlayAlbumImpl, PlayFMRadioImpl, AlbumSubscribeImpl or RefreshTokenViewModel, so subscriptions
 * they register end when the collector is closed. Results come back only through the
 * StateCallback.
 */
package com.jaltalor.platform.sdk.xiaoyaos;

import android.app.Activity;
import android.content.Context;

import com.jaltalor.platform.JaltalorPlatform;
import com.jaltalor.platform.http.bean.xiaoyaos.NluEntity;
import com.jaltalor.platform.utils.AppInstance;
import com.jaltalor.platform.utils.DeviceIdUtil;
import com.jaltalor.platform.utils.Properties;
import com.jaltalor.platform.viewmodel.user.RefreshTokenViewModel;
import com.jaltalor.platform.xiaoyaos.EvtariaOSHolder;
import com.jaltalor.platform.xiaoyaos.entity.PlayItemInfo;
import com.jaltalor.platform.xiaoyaos.utils.CloseCollector;
import com.jaltalor.rxcore.Subscription;
import com.jaltalor.rxcore.common.SubscriptionEnable;

import java.io.Closeable;

public class EvtariaOSHolderImpl implements EvtariaOSHolder {
    /**
     * Adapts a CloseCollector to SubscriptionEnable: every subscription added becomes a Closeable
     * that unsubscribes it when the collector closes it.
     */
    public static class CloseableSubscription implements SubscriptionEnable {
        public final CloseCollector closeCollector;

        public CloseableSubscription(CloseCollector closeCollector) {
            this.closeCollector = closeCollector;
        }

        @Override
        public void addSubscription(final Subscription s) {
            closeCollector.addCloseable(new Closeable() {
                @Override
                public void close() {
                    // Skips subscriptions that have already ended, so closing never unsubscribes
                    // twice.
                    if (!s.isUnsubscribed()) {
                        s.unsubscribe();
                    }
                }
            });
        }
    }

    @Override
    public String getAppSecret() {
        return Properties.getInstance(AppInstance.sApplication).getAppSecret();
    }

    @Override
    public String getDeviceId() {
        return DeviceIdUtil.id(AppInstance.sApplication);
    }

    @Override
    public String getJaltalorAppKey() {
        return Properties.getInstance(AppInstance.sApplication).getJaltalorAppKey();
    }

    @Override
    public String getJaltalorSN() {
        return Properties.getInstance(AppInstance.sApplication).getJaltalorSN();
    }

    @Override
    public void checkJumpLogin(final Context context, CloseCollector closeCollector, final StateCallback callback) {
        // Asks RefreshTokenViewModel for the login state; success is passed straight on, and
        // failure may open the login screen first.
        RefreshTokenViewModel.callLoginState(new RefreshTokenViewModel.LoginCallback() {
            @Override
            public void onLoginSuccess(String result) {
                callback.onSuccess();
            }

            @Override
            public void onLoginFailure() {
                // The login screen needs an Activity to start for a result (request code 1); with
                // any other Context only the failure is reported.
                if (context instanceof Activity) {
                    JaltalorPlatform.startLoginActivityForResult((Activity) context, 1);
                }

                // onFailure is called in both cases, so the caller hears of failure even while the
                // login screen is opening.
                callback.onFailure();
            }
        }, new CloseableSubscription(closeCollector));
    }

    @Override
    public String getVersionName() {
        return JaltalorPlatform.getVersionName();
    }

    /**
     * None of the three intercept hooks claims anything: each returns false.
     */
    @Override
    public boolean interceptAction(Context context, NluEntity.Nlu nlu, NluEntity.Response response) {
        return false;
    }

    @Override
    public boolean interceptKeyword(Context context, String token) {
        return false;
    }

    @Override
    public boolean interceptModulePage(Context context, String token) {
        return false;
    }

    @Override
    public void playFMRadioById(String albumId, long id, long trackId, String radioTitle, Context activity, CloseCollector closeCollector, StateCallback callback) {
        // The radio title becomes the album title of every program in the list.
        PlayFMRadioImpl.playFMRadioById(id, trackId, radioTitle, activity, new CloseableSubscription(closeCollector), callback);
    }

    @Override
    public void playMusicByAlbumId(String albumId, Context context, CloseCollector closeCollector, StateCallback callback) {
        PlayAlbumImpl.playMusicByAlbumId(albumId, context, new CloseableSubscription(closeCollector), callback);
    }

    @Override
    public void playMusicByTrackId(String trackId, Context activity, CloseCollector closeCollector, StateCallback callback) {
        PlayAlbumImpl.playMusicByTrackId(trackId, activity, new CloseableSubscription(closeCollector), callback);
    }

    @Override
    public void playMusicSkip(String albumId, String trackId, PlayItemInfo playItemInfo, Context activity, CloseCollector closeCollector, StateCallback callback) {
        PlayAlbumImpl.playMusicSkip(albumId, trackId, activity, new CloseableSubscription(closeCollector), callback);
    }

    @Override
    public void subscribeAlbum(String albumId, CloseCollector closeCollector, StateCallback callback) {
        AlbumSubscribeImpl.subscribeAlbum(albumId, new CloseableSubscription(closeCollector), callback);
    }

    @Override
    public void unsubscribeAlbum(String albumId, CloseCollector closeCollector, StateCallback callback) {
        AlbumSubscribeImpl.unsubscribeAlbum(albumId, new CloseableSubscription(closeCollector), callback);
    }
}
