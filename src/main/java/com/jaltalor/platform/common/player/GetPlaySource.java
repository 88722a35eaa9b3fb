/*
 * Supplies playable URLs to the audio player. initFxPlayerInterceptor stores the interceptor,
 * listener and play-record classes on FxPlayerManager and PlayerService, and starts
 * PlaylistObserver, so it must run before playback begins. PlayerIInterceptor routes each Playable
 * by its type and URL. "AutoFill" items are resolved through queryTrackId, types 0 and 8192 and
 * http URLs pass straight through, and everything else goes to querySource for a paid play URL.
 * Results come back through Callback, subscribed on the main UI, and the interceptor turns success
 * into onContinue and failure into onInterrupt(1).
 */
package com.jaltalor.platform.common.player;

import android.text.TextUtils;

import com.jaltalor.platform.http.HttpClient;
import com.jaltalor.platform.http.bean.net.res.pay.PaidTrackPlayInfo;
import com.jaltalor.platform.http.bean.xmlyres.track.Track;
import com.jaltalor.platform.player.audio.core.SimplePlayerListener;
import com.jaltalor.platform.player.audio.core.interceptor.IInterceptor;
import com.jaltalor.platform.player.audio.core.interceptor.InterceptorCallback;
import com.jaltalor.platform.player.audio.core.local.FxPlayerManager;
import com.jaltalor.platform.player.audio.core.local.PlayerService;
import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.platform.sdk.channel.PageEntrance;
import com.jaltalor.platform.user.CompoundToken;
import com.jaltalor.platform.user.UserHandler;
import com.jaltalor.platform.utils.AppInstance;
import com.jaltalor.platform.utils.Logger;
import com.jaltalor.rxcore.Observable;
import com.jaltalor.rxcore.common.CommonObserver;
import com.jaltalor.rxcore.functions.Func1;

import java.util.List;

public class GetPlaySource {

    public interface Callback{
        void onGetSuccess(String url);
        void onGetFailure();
    }

    /**
     * Stores class objects rather than instances.
     */
    public static void initFxPlayerInterceptor(){
        FxPlayerManager.mIInterceptorsClass = PlayerIInterceptor.class;
        FxPlayerManager.playerListenerClass = ApplicationPlayerListener.class;
        PlayerService.playRecordableClass = PlayRecordableImpl.class;
        PlaylistObserver.init();
    }

    public static class ApplicationPlayerListener extends SimplePlayerListener {
        @Override
        public void onTrackStreamError(int what, int extra) {
            // Only this exact what/extra pair opens the pay dialog. Every other stream error is
            // ignored by this listener.
            if (what == -202002 && extra == 4097) {
                PageEntrance.Instance.pageEntrance.startPayDialogActivity(AppInstance.sApplication);
            }
        }
    }


    public static class PlayerIInterceptor implements IInterceptor {

        @Override
        public void process(final Playable playable, final InterceptorCallback callback) {
            // Type 0 with the URL "AutoFill" is treated as a marker: its id is looked up as a
            // track and the URL is replaced before continuing. This check must stay ahead of the
            // plain type-0 pass-through below, or such items would be handed on with "AutoFill" as
            // their URL.
            if (playable.getType() == 0 && "AutoFill".equals(playable.getUrl())) {
                queryTrackId(playable.getId(), new Callback() {
                    @Override
                    public void onGetSuccess(String url) {
                        // If setting the URL or continuing throws, the catch turns it into the
                        // failure path, which interrupts with code 1.
                        try {
                            Logger.v("InterceptorTAG", "initFxPlayerInterceptor() onGetSuccess()");
                            playable.setUrl(url);
                            callback.onContinue(playable);
                        }catch (Exception e){
                            onGetFailure();
                        }
                    }

                    @Override
                    public void onGetFailure() {
                        callback.onInterrupt(1);
                    }
                });
                return;
            }

            if (playable.getType() == 0 || playable.getType() == 8192) {
                callback.onContinue(playable);
                return ;
            }

            if(playable.getUrl()!=null && playable.getUrl().toLowerCase().startsWith("http")) {
                callback.onContinue(playable);
                return;
            }

            // For the remaining items, the URL field holds a data id rather than an address, and
            // querySource uses it as the lookup key.
            querySource(playable.getType(), playable.getUrl(), new Callback() {
                @Override
                public void onGetSuccess(String url) {
                    try {
                        Logger.v("InterceptorTAG", "initFxPlayerInterceptor() onGetSuccess()");
                        playable.setUrl(url);
                        callback.onContinue(playable);
                    }catch (Exception e){
                        onGetFailure();
                    }
                }

                @Override
                public void onGetFailure() {
                    callback.onInterrupt(1);
                }
            });
        }
    }

    /**
     * Type 4098 asks the batch paid-tracks service. Types 4096, 4099 and 4100 first obtain a
     * compound token and then request play info. Every other type fails at once without any
     * request.
     */
    public static void querySource(final int type, final String dataId, final Callback callback) {
        if (type == 4098) {
            HttpClient.Builder.getResPayAlbumService().openPayBatchGetPaidTracks(String.valueOf(dataId)).subscribeOnMainUI(new CommonObserver<List<Track>>() {
                @Override
                public void onError(String e) {
                    callback.onGetFailure();
                }

                @Override
                public void onNext(List<Track> paidTracks) {
                    // Only the first track is checked. For example, dataId "123" succeeds only
                    // when String.valueOf(paidTracks.get(0).getDataId()) is "123".
                    if (paidTracks != null && !paidTracks.isEmpty() && dataId.equals(String.valueOf(paidTracks.get(0).getDataId()))) {
                        Track paidTrackContents = paidTracks.get(0);
                        callback.onGetSuccess(paidTrackContents.getValidPlayUrl());
                    } else {
                        callback.onGetFailure();
                    }
                }
            });
            return;
        }
        if (type != 4096 && type != 4100
                && type != 4099) {
            callback.onGetFailure();
            return;
        }
        // The play-info request is made only after a compound token arrives, and it uses that
        // token's accessToken and thirdUid.
        UserHandler.Instance.INSTANCE.callCompoundToken().flatMap(new Func1<CompoundToken, Observable<PaidTrackPlayInfo>>() {
            @Override
            public Observable<PaidTrackPlayInfo> call(CompoundToken compoundToken) {
                boolean isvip;
                // The VIP flag is true only for type 4100. Types 4096 and 4099 send false.
                boolean z = type == 4100;
                isvip = z;
                return HttpClient.Builder.getResPayAlbumService().openPayGetPlayInfo(dataId, compoundToken.accessToken, compoundToken.thirdUid, isvip);
            }
        }).subscribeOnMainUI(new CommonObserver<PaidTrackPlayInfo>() {
            @Override
            public void onError(String e) {
                callback.onGetFailure();
            }

            @Override
            public void onNext(PaidTrackPlayInfo paidTrackPlayInfo) {
                String validPlayUrl = paidTrackPlayInfo.getValidPlayUrl();
                // A null or empty play URL counts as failure, so the interceptor interrupts
                // instead of continuing with no address.
                if (!TextUtils.isEmpty(validPlayUrl)) {
                    callback.onGetSuccess(validPlayUrl);
                } else {
                    callback.onGetFailure();
                }
            }
        });
    }

    /**
     * Follows the same check as the 4098 branch but uses the album service. It succeeds only when
     * the first returned track's data id matches trackId.
     */
    public static void queryTrackId(final String trackId, final Callback callback) {
        HttpClient.Builder.getResAlbumService().tracksGetBatch(trackId).subscribeOnMainUI(new CommonObserver<List<Track>>() {
            @Override
            public void onError(String e) {
                callback.onGetFailure();
            }

            @Override
            public void onNext(List<Track> list) {
                if (list != null && !list.isEmpty() && trackId.equals(String.valueOf(list.get(0).getDataId()))) {
                    Track paidTrackContents = list.get(0);
                    callback.onGetSuccess(paidTrackContents.getValidPlayUrl());
                } else {
                    callback.onGetFailure();
                }
            }
        });
    }


}
