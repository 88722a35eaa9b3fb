/*
 * Keeps the current album playlist in step with login, purchase and VIP events. init subscribes to
 * RxBus codes 1, 7 and 513. The handlers rewrite playable types and URLs so GetPlaySource's
 * interceptor resolves them as paid sources, and setPlaylist then reloads the list at the same
 * position and posts 257. Playlist changes apply only when the player's current type is 6 and its
 * current data is an Album. A VIP purchase refetches the profile, which posts 513 only if the
 * profile changed. Each call to init adds another set of subscriptions.
 */
package com.jaltalor.platform.common.player;

import android.util.LongSparseArray;

import com.jaltalor.platform.http.HttpClient;
import com.jaltalor.platform.http.bean.xmlyres.album.Album;
import com.jaltalor.platform.http.bean.xmlyres.album.AlbumPriceTypeDetail;
import com.jaltalor.platform.player.audio.core.local.FxPlayerManager;
import com.jaltalor.platform.player.audio.entity.Playable;
import com.jaltalor.platform.sdk.bus.RxBus;
import com.jaltalor.platform.sdk.exception.JaltalorException;
import com.jaltalor.platform.user.Profile;
import com.jaltalor.platform.user.UserHandler;
import com.jaltalor.platform.user.UserManager;
import com.jaltalor.platform.utils.AppInstance;
import com.jaltalor.platform.utils.CommonUtils;
import com.jaltalor.platform.utils.Logger;
import com.jaltalor.platform.utils.TemporaryProperty;
import com.jaltalor.platform.viewmodel.album.pay.PayAlbumBoughtStatusViewModel;
import com.jaltalor.rxcore.Observable;
import com.jaltalor.rxcore.RxMessage;
import com.jaltalor.rxcore.common.CommonObserver;
import com.jaltalor.rxcore.functions.Action1;
import com.jaltalor.rxcore.functions.Func1;

import java.util.List;

public class PlaylistObserver {

    public static void init() {
        // LOGIN_STATE_CHANGE
        RxBus.getDefault().toObservable(1, RxMessage.class).subscribe(new Action1<RxMessage>() {
            @Override
            public void call(RxMessage rxMessage) {
                Logger.v("PlaylistObserver LOGIN_STATE_CHANGE rxMessage = ", rxMessage.getCode());
                int code = rxMessage.getCode();
                // Only code 1 is acted on; every other login-state code is ignored.
                if (code != 1) {
                    return;
                }
                // The VIP rewrite takes precedence. Bought status is queried only when the VIP
                // path did not apply, and null means no album-id filter.
                if (updatePlaylistVip(false)) {
                    return;
                }
                updatePlaylistBought(false, null);
            }
        });

        // XIMALAYA_PAY_DONE
        RxBus.getDefault().toObservable(7, RxMessage.class).subscribe(new Action1<RxMessage>() {
            @Override
            public void call(RxMessage rxMessage) {
                Logger.v("PlaylistObserver XIMALAYA_PAY_DONE rxMessage = ", rxMessage.getCode(), rxMessage.getObject());
                if (!(rxMessage.getObject() instanceof String)) {
                    return;
                }
                String msg = (String) rxMessage.getObject();
                // The matching prefix is stripped and the rest is passed on as payAlbumId. For
                // example, "confirmPayAlbum_42" gives "42", which updatePlaylistBought compares
                // with the current album's id.
                if (msg.startsWith("confirmPayAlbum_") || msg.startsWith("confirmPayTrack_")) {
                    updatePlaylistBought(true, msg.replace(msg.startsWith("confirmPayAlbum_")
                            ? "confirmPayAlbum_" : "confirmPayTrack_", ""));
                } else if (msg.startsWith("confirmPayVIP_")) {
                    refreshUserProfile(true);
                }
            }
        });

        // USER_VIP_CHANGE
        RxBus.getDefault().toObservable(513, RxMessage.class).subscribe(new Action1<RxMessage>() {
            @Override
            public void call(RxMessage rxMessage) {
                Logger.v("PlaylistObserver USER_VIP_CHANGE rxMessage = ", rxMessage.getCode(), rxMessage.getObject());
                // Auto-play is enabled only when the object is exactly "enableAutoPlay", the
                // string refreshUserProfile posts after a VIP purchase.
                updatePlaylistVip("enableAutoPlay".equals(rxMessage.getObject()));
            }
        });
    }

    public static void refreshUserProfile() {
        refreshUserProfile(false);
    }

    /**
     * Obtains a token through callToken(true), then queries the profile with it. Errors are
     * dropped by the empty onError.
     */
    public static void refreshUserProfile(final boolean enableAutoPlay) {
        UserHandler.Instance.INSTANCE.callToken(true).flatMap(new Func1<String, Observable<Profile>>() {
            @Override
            public Observable<Profile> call(String accessToken) {
                return HttpClient.Builder.getUserService().queryProfile(accessToken);
            }
        }).subscribeOnMainUI(new CommonObserver<Profile>() {
            @Override
            public void onNext(Profile profile) {
                // 防止重复触发播放
                Profile oldProfile = UserManager.getInstance().getProfile();
                // Relies on Profile.equals. An equal profile is neither stored nor announced on
                // 513, so no playlist reload follows.
                if (oldProfile != null && oldProfile.equals(profile)) {
                    return;
                }
                UserManager.getInstance().setProfile(profile);
                RxBus.getDefault().post(513, new RxMessage(0, enableAutoPlay ? "enableAutoPlay" : ""));
            }

            @Override
            public void onError(String message) {

            }
        });
    }

    /**
     * Returns true only after rewriting the list, which requires type 6, an Album, a VIP-free
     * album, a VIP user and hasAuthVIP. Callers use false to fall back to the bought-status path.
     */
    public static boolean updatePlaylistVip(boolean enableAutoPlay) {
        FxPlayerManager fxPlayerManager = FxPlayerManager.get();
        if (fxPlayerManager.getCurrentType() != 6) {
            return false;
        }
        if (!(fxPlayerManager.getCurrentData() instanceof Album)) {
            Logger.w("PlaylistObserver", "updatePlaylistVip() ", fxPlayerManager.getCurrentData());
            return false;
        }
        if (!((Album) fxPlayerManager.getCurrentData()).isVipFree() || !UserManager.isVipUser() || !TemporaryProperty.getInstance(AppInstance.sApplication).hasAuthVIP()) {
            return false;
        }
        List<Playable> playlist = fxPlayerManager.getPlaylist();
        // Every item becomes type 4100 with its id as URL, whatever its previous type. querySource
        // then sends 4100 as a VIP play-info request.
        for (Playable playable : playlist) {
            playable.setType(4100);
            playable.setUrl(playable.getId());
        }
        setPlaylist(playlist, enableAutoPlay);
        return true;
    }

    public static void updatePlaylistBought(final boolean enableAutoPlay, final String payAlbumId) {
        final FxPlayerManager playerManager = FxPlayerManager.get();
        if (playerManager.getCurrentType() != 6) {
            return;
        }
        if (!(playerManager.getCurrentData() instanceof Album)) {
            Logger.w("PlaylistObserver", "updatePlaylistBought() ", playerManager.getCurrentData());
            return;
        }
        final Album currentData = (Album) playerManager.getCurrentData();
        // A null id, as on the login path, skips the filter. Otherwise it must equal
        // String.valueOf of the current album id; for example, "42" matches id 42.
        if (null != payAlbumId) {
            if (!payAlbumId.equals(String.valueOf(currentData.getId()))) {
                Logger.w("PlaylistObserver", "updatePlaylistBought() payAlbumId ", payAlbumId);
                return;
            }
        }
        (isPayAudio(currentData) ? createObservable(false) : PayAlbumBoughtStatusViewModel.queryAlbumState(String.valueOf(currentData.getId()))).flatMap(new Func1<Boolean, Observable<LongSparseArray<Boolean>>>() {
            @Override
            public Observable<LongSparseArray<Boolean>> call(Boolean isAllBought) {
                // The key -1 mapped to true stands for "whole album bought", and no per-track
                // request is made.
                if (isAllBought) {
                    LongSparseArray<Boolean> array = new LongSparseArray<>();
                    array.put(-1L, true);
                    return createObservable(array);
                }
                List<Playable> playlist = playerManager.getPlaylist();
                StringBuilder ids = new StringBuilder();
                for (Playable unifyEntity : playlist) {
                    if (unifyEntity.getType() == 4097) {
                        ids.append(unifyEntity.getId()).append(",");
                    }
                }
                // With no type-4097 items there is nothing to query, so an exception is thrown
                // instead of sending a request.
                if (ids.length() == 0) {
                    throw new JaltalorException("ids is empty.");
                }
                // Drops the trailing comma, for example "11,12," becomes "11,12".
                ids.deleteCharAt(ids.length() - 1);
                return PayAlbumBoughtStatusViewModel.queryTracksState(ids.toString());
            }
        }).subscribeOnMainUI(new CommonObserver<LongSparseArray<Boolean>>() {
            @Override
            public void onError(String message) {

            }

            @Override
            public void onNext(LongSparseArray<Boolean> sparseArray) {
                // The null check guards the unboxing of the sentinel entry, which is present only
                // on the all-bought path.
                boolean isAllBought = sparseArray.get(-1L) != null && sparseArray.get(-1L);
                List<Playable> playlist = playerManager.getPlaylist();
                boolean first = true;
                for (Playable unifyEntity : playlist) {
                    // An item switches to 4096 with its id as URL when all are bought or its id
                    // maps to true. For example, {12:true, 13:false} switches only 12. first turns
                    // false once any item switches, so the list is reloaded only when something
                    // changed.
                    if (isAllBought || unifyEntity.getType() == 4097) {
                        Boolean isBought = sparseArray.get(CommonUtils.getSafeLong(unifyEntity.getId()));
                        if (isAllBought || (isBought != null && isBought)) {
                            unifyEntity.setType(4096);
                            unifyEntity.setUrl(unifyEntity.getId());
                            first = false;
                        }
                    }
                }
                if (!first) {
                    setPlaylist(playlist, enableAutoPlay);
                }
            }
        });
    }

    /**
     * Position and playing state are read before setPlaylistOnly, and then the same index is
     * restored. Playback resumes if it was playing or enableAutoPlay is set, and 257 is posted
     * afterwards.
     */
    public static void setPlaylist(List<Playable> playlist, boolean enableAutoPlay) {
        FxPlayerManager fxPlayerManager = FxPlayerManager.get();
        int currentPosition = fxPlayerManager.getCurrentPosition();
        boolean isPlaying = fxPlayerManager.isPlaying() || enableAutoPlay;
        fxPlayerManager.setPlaylistOnly(playlist);
        fxPlayerManager.skipTo(currentPosition, isPlaying);
        RxBus.getDefault().post(257, new RxMessage(0, ""));
    }

    public static boolean isPayAudio(Album album) {
        List<AlbumPriceTypeDetail> priceTypes = album.getPriceTypeInfos();
        // Only the first price-type entry is checked; a null or empty list means the album is not
        // pay audio.
        return priceTypes != null && !priceTypes.isEmpty() && priceTypes.get(0).getPriceType() == 1;
    }


    /**
     * Wraps a value already in hand so it can enter the same flatMap chain as the network queries.
     * Each call to call returns the captured t.
     */
    public static <T> Observable<T> createObservable(final T t) {
        return Observable.create(new Func1<Void, T>() {
            @Override
            public T call(Void aVoid) {
                return t;
            }
        });
    }
}
