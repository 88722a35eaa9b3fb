/*
 * Subscribes, unsubscribes and checks the subscription state of an album through the subscribe
 * view model's static helpers. All of them share one subscription holder, which cancel() clears.
 * Each method acts only for album types 4097 and 4098, and for any other type it answers the
 * callback immediately, before returning. The boolean passed to onSuccess is the resulting
 * subscribed state: true after subscribing, false after unsubscribing, and the checked state for a
 * query.
 */
package com.jaltalor.platform.sdk.user;

import com.jaltalor.platform.sdk.AlbumCore;
import com.jaltalor.platform.sdk.XmlyRequest;
import com.jaltalor.platform.sdk.exception.ServerException;
import com.jaltalor.platform.viewmodel.user.AlbumSubscribeViewModel;
import com.jaltalor.rxcore.common.SimpleSubscriptionEnable;

public final class SubscribeAlbumImpl implements SubscribedAlbum,XmlyRequest {

    public final SimpleSubscriptionEnable subscriptionEnable = new SimpleSubscriptionEnable();

    // Only album types 4097 and 4098 support subscription
    public XmlyRequest subscribeAlbum(AlbumCore album, final SubscribeCallback callback) {
        // An unsupported type is reported synchronously as a ServerException, so the callback runs
        // before the caller gets the returned request.
        if (album.getType()==4097 ||album.getType()==4098)
            AlbumSubscribeViewModel.subscribeAlbum(album.getAlbumId(), subscriptionEnable, new AlbumSubscribeViewModel.StateCallback() {
                @Override
                public void onSuccess() {
                    callback.onSuccess(true);
                }

                @Override
                public void onFailure(Exception e) {
                    // The original exception is dropped, and the callback receives a
                    // ServerException with a fixed message instead.
                    callback.onFailure(new ServerException("订阅失败！"));
                }
            });
        else
            callback.onFailure(new ServerException("不支持的订阅类型！"));
        return this;
    }

    public XmlyRequest hasSubscribeAlbum(AlbumCore album, final SubscribeCallback callback) {
        // An unsupported type is reported as not subscribed rather than as an error.
        if (album.getType()==4097 ||album.getType()==4098)
            AlbumSubscribeViewModel.hasSubscribeAlbum(album.getAlbumId(),subscriptionEnable, new AlbumSubscribeViewModel.StateCallback() {
                @Override
                public void onSuccess() {
                    callback.onSuccess(true);
                }

                @Override
                public void onFailure(Exception e) {
                    // A failed check is reported as false rather than as an error, so a request
                    // failure looks the same as not being subscribed.
                    callback.onSuccess(false);
                }
            });
        else
            callback.onSuccess(false);
        return this;
    }

    public XmlyRequest unsubscribeAlbum(AlbumCore album, final SubscribeCallback callback) {
        if (album.getType()==4097 ||album.getType()==4098)
            AlbumSubscribeViewModel.addOrDelete(album.getAlbumId(), subscriptionEnable, 0, new AlbumSubscribeViewModel.StateCallback() {
                @Override
                public void onSuccess() {
                    // False here means the album is now unsubscribed, which matches the
                    // state-style result used by the other two methods.
                    callback.onSuccess(false);
                }

                @Override
                public void onFailure(Exception e) {
                    // As with subscribing, the cause is dropped and a fixed-message
                    // ServerException is reported.
                    callback.onFailure(new ServerException("取消订阅失败！"));
                }
            });
        else
            callback.onFailure(new ServerException("不支持的订阅类型！"));
        return this;
    }

    @Override
    public void cancel() {
        subscriptionEnable.removeSubscription();
    }
}
