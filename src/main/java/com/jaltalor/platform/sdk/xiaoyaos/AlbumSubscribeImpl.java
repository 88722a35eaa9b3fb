/*
 * Exposes album unsubscribe, subscribe-check and subscribe as static calls that forward to
 * AlbumSubscribeViewModel, which gets the caller's SubscriptionEnable for its requests. Each call
 * wraps the caller's callback in a fresh WrapperStateCallback.
 */
package com.jaltalor.platform.sdk.xiaoyaos;

import com.jaltalor.platform.viewmodel.user.AlbumSubscribeViewModel;
import com.jaltalor.platform.xiaoyaos.EvtariaOSHolder;
import com.jaltalor.rxcore.common.SubscriptionEnable;

/**
 * Connects the album subscription view model to the EvtariaOSHolder callback, which reports only
 * success or failure.
 */
public class AlbumSubscribeImpl {
    public static void unsubscribeAlbum(String albumId, SubscriptionEnable subscriptionEnable, EvtariaOSHolder.StateCallback stateCallback) {
        // Unsubscribing goes through addOrDelete with the fixed argument 0 rather than through a
        // method of its own.
        AlbumSubscribeViewModel.addOrDelete(albumId, subscriptionEnable, 0, new WrapperStateCallback(stateCallback));
    }

    public static void hasSubscribeAlbum(String albumId, SubscriptionEnable subscriptionEnable, EvtariaOSHolder.StateCallback stateCallback) {
        AlbumSubscribeViewModel.hasSubscribeAlbum(albumId, subscriptionEnable, new WrapperStateCallback(stateCallback));
    }

    public static void subscribeAlbum(String albumId, SubscriptionEnable subscriptionEnable, EvtariaOSHolder.StateCallback stateCallback) {
        AlbumSubscribeViewModel.subscribeAlbum(albumId, subscriptionEnable, new WrapperStateCallback(stateCallback));
    }

    private static class WrapperStateCallback implements AlbumSubscribeViewModel.StateCallback {
        /**
         * Receives every result the view model reports for one call.
         */
        public EvtariaOSHolder.StateCallback stateCallback;

        public WrapperStateCallback(EvtariaOSHolder.StateCallback stateCallback) {
            this.stateCallback = stateCallback;
        }

        @Override
        public void onFailure(Exception e) {
            // The exception is dropped, since the holder callback's onFailure takes no argument.
            stateCallback.onFailure();
        }

        @Override
        public void onSuccess() {
            stateCallback.onSuccess();
        }
    }
}
