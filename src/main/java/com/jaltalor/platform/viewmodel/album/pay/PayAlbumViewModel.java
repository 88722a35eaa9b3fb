/*
 * Starts H5 checkout for an album, a set of tracks or a VIP plan. Each pay method first obtains a
 * compound token, then asks the pay service for a checkout page. It sends third-party credentials
 * when the token carries a third-party uid, and locally built app credentials otherwise. On the
 * main thread the reply counts as failure when its URL equals returnErrorUrl; otherwise it is
 * opened in WebViewActivity with PayWebPageClient, which then checks whether the purchase went
 * through. The constants below are shared with PayWebPageClient, which matches returnUrl and uses
 * the tags to pick how to poll for the result.
 */
package com.jaltalor.platform.viewmodel.album.pay;

import android.app.Activity;

import com.jaltalor.httpcore.wrapper.ParamsInterceptor;
import com.jaltalor.platform.http.HttpClient;
import com.jaltalor.platform.ui.activity.WebViewActivity;
import com.jaltalor.platform.user.CompoundToken;
import com.jaltalor.platform.user.UserHandler;
import com.jaltalor.platform.user.UserManager;
import com.jaltalor.platform.utils.AppInstance;
import com.jaltalor.platform.utils.Logger;
import com.jaltalor.platform.utils.TemporaryProperty;
import com.jaltalor.rxcore.Observable;
import com.jaltalor.rxcore.Subscription;
import com.jaltalor.rxcore.common.CommonObserver;
import com.jaltalor.rxcore.common.SubscriptionEnable;
import com.jaltalor.rxcore.functions.Func1;

import java.net.URL;

/**
 * 功能描述：付费专辑页视图模型
 */

public class PayAlbumViewModel {

    /**
     * Passed to the pay service as the return address; PayWebPageClient intercepts navigation to
     * exactly this URL (ignoring case) and starts a purchase-state query instead.
     */
    public static final String returnUrl = "http://api.ximalaya.com/miroria-home-h5-view-project/cashierDesk/pay#/verify-pay";
    /**
     * Passed as the error return address; a reply whose url equals it (ignoring case) goes to
     * Navigator.onFailure and no page is opened.
     */
    public static final String returnErrorUrl = "http://error.miroria.com/jaltalor_platform";

    /**
     * The three tags become PayWebPageClient.Params.payType; they choose the QueryLooper subclass
     * and prefix the RxBus message sent after a confirmed purchase, so they must stay distinct.
     */
    public static final String TAG_PAY_ALBUM = "confirmPayAlbum_";
    public static final String TAG_PAY_VIP = "confirmPayVIP_";
    public static final String TAG_PAY_TRACK = "confirmPayTrack_";

    /**
     * Callback for the pay methods; onSuccess means only that the checkout page was opened, not
     * that payment completed, while onFailure covers both request errors and an error-URL reply.
     */
    public interface Navigator {
        void onSuccess();

        void onFailure();
    }

    /**
     * True when TemporaryProperty reports no VIP authorization; it is read afresh for each request
     * and sent as the last payByH5 argument.
     */
    public static boolean isHideVipGuide() {
        return !TemporaryProperty.getInstance(AppInstance.sApplication).hasAuthVIP();
    }

    /**
     * Requests an album checkout page; albumId is sent as the pay content and is stored as both
     * payContent and albumId for polling and the success message.
     */
    public static void payAlbum(final String albumId, final Activity activity, int albumNo, final SubscriptionEnable subscriptionEnable, final Navigator navigator) {
        Subscription subscription = UserHandler.Instance.INSTANCE.callCompoundToken()
                .flatMap(new Func1<CompoundToken, Observable<ParamsInterceptor.Params>>() {
                    @Override
                    public Observable<ParamsInterceptor.Params> call(CompoundToken compoundToken) {
                        // A non-null thirdUid selects the third-party path: no app token or access
                        // token is sent, only the third-party uid and token.
                        if (compoundToken.thirdUid != null) {
                            return HttpClient.Builder.getResPayAlbumPayService().payByH5(null, 3,
                                    null, compoundToken.thirdUid, compoundToken.thirdToken, 2,
                                    albumId, returnUrl, returnErrorUrl, isHideVipGuide());
                        }
                        // Otherwise app credentials come from the signed-in user: the first
                        // underscore marker is removed from the refresh token, then uid and
                        // cleaned token are joined, so uid 42 and token abc give 1&_token=42&abc.
                        String token = UserManager.getInstance().getAccessToken().getRefreshToken().replaceFirst("______", "");
                        String appToken = String.format("1&_token=%s&%s", UserManager.getUid(), token);
                        return HttpClient.Builder.getResPayAlbumPayService().payByH5(appToken, 1,
                                compoundToken.accessToken, compoundToken.thirdUid, compoundToken.thirdToken, 2,
                                albumId, returnUrl, returnErrorUrl, isHideVipGuide());
                    }
                }).subscribeOnMainUI(new CommonObserver<ParamsInterceptor.Params>() {
                    @Override
                    public void onError(String errorMessage) {
                        navigator.onFailure();
                    }

                    @Override
                    public void onNext(ParamsInterceptor.Params data) {
                        // Checked before anything is opened, so a server-side refusal never starts
                        // WebViewActivity.
                        if (returnErrorUrl.equalsIgnoreCase(data.url)) {
                            navigator.onFailure();
                            return;
                        }
                        PayWebPageClient.Params params = new PayWebPageClient.Params(data.params, TAG_PAY_ALBUM, albumId, albumId);
                        // The params travel with the activity and are read back in
                        // PayWebPageClient.onCreated; data.params becomes the POST body.
                        WebViewActivity.loadUrl(activity, data.url, "支付", params, PayWebPageClient.class);
                        navigator.onSuccess();
                    }
                });
        // The subscription goes to subscriptionEnable when given, else to the activity if it
        // implements SubscriptionEnable, so that owner's lifecycle can cancel the token and page
        // requests.
        if (subscriptionEnable != null) {
            subscriptionEnable.addSubscription(subscription);
        } else if (activity instanceof SubscriptionEnable) {
            ((SubscriptionEnable) activity).addSubscription(subscription);
        }
    }

    /**
     * Same flow as payAlbum with a different kind constant and trackIds as the pay content;
     * trackIds is what TrackQueryLooper later queries, while albumId only goes into the success
     * message.
     */
    public static void payTracks(final String albumId, final String trackIds, final Activity activity, int albumNo, final SubscriptionEnable subscriptionEnable, final Navigator navigator) {
        Subscription subscription = UserHandler.Instance.INSTANCE.callCompoundToken()
                .flatMap(new Func1<CompoundToken, Observable<ParamsInterceptor.Params>>() {
                    @Override
                    public Observable<ParamsInterceptor.Params> call(CompoundToken compoundToken) {
                        if (compoundToken.thirdUid != null) {
                            return HttpClient.Builder.getResPayAlbumPayService().payByH5(null, 3,
                                    null, compoundToken.thirdUid, compoundToken.thirdToken, 1,
                                    trackIds, returnUrl, returnErrorUrl, isHideVipGuide());
                        }
                        String token = UserManager.getInstance().getAccessToken().getRefreshToken().replaceFirst("______", "");
                        String appToken = String.format("1&_token=%s&%s", UserManager.getUid(), token);
                        return HttpClient.Builder.getResPayAlbumPayService().payByH5(appToken, 1,
                                compoundToken.accessToken, compoundToken.thirdUid, compoundToken.thirdToken, 1,
                                trackIds, returnUrl, returnErrorUrl, isHideVipGuide());
                    }
                }).subscribeOnMainUI(new CommonObserver<ParamsInterceptor.Params>() {
                    @Override
                    public void onError(String errorMessage) {
                        navigator.onFailure();
                    }

                    @Override
                    public void onNext(ParamsInterceptor.Params data) {
                        if (returnErrorUrl.equalsIgnoreCase(data.url)) {
                            navigator.onFailure();
                            return;
                        }
                        PayWebPageClient.Params params = new PayWebPageClient.Params(data.params, TAG_PAY_TRACK, trackIds, albumId);
                        WebViewActivity.loadUrl(activity, data.url, "支付", params, PayWebPageClient.class);
                        navigator.onSuccess();
                    }
                });
        if (subscriptionEnable != null) {
            subscriptionEnable.addSubscription(subscription);
        } else if (activity instanceof SubscriptionEnable) {
            ((SubscriptionEnable) activity).addSubscription(subscription);
        }
    }

    /**
     * Same flow for a VIP plan; vipId is the pay content and albumId is left empty, so the success
     * message is the VIP tag alone.
     */
    public static void payVIP(final String vipId, final Activity activity, int albumNo, final SubscriptionEnable subscriptionEnable, final Navigator navigator) {
        Subscription subscription = UserHandler.Instance.INSTANCE.callCompoundToken()
                .flatMap(new Func1<CompoundToken, Observable<ParamsInterceptor.Params>>() {
                    @Override
                    public Observable<ParamsInterceptor.Params> call(CompoundToken compoundToken) {
                        if (compoundToken.thirdUid != null) {
                            return HttpClient.Builder.getResPayAlbumPayService().payByH5(null, 3,
                                    null, compoundToken.thirdUid, compoundToken.thirdToken, 3,
                                    vipId, returnUrl, returnErrorUrl, isHideVipGuide());
                        }
                        String token = UserManager.getInstance().getAccessToken().getRefreshToken().replaceFirst("______", "");
                        String appToken = String.format("1&_token=%s&%s", UserManager.getUid(), token);
                        return HttpClient.Builder.getResPayAlbumPayService().payByH5(appToken, 1,
                                compoundToken.accessToken, compoundToken.thirdUid, compoundToken.thirdToken, 3,
                                vipId, returnUrl, returnErrorUrl, isHideVipGuide());
                    }
                }).subscribeOnMainUI(new CommonObserver<ParamsInterceptor.Params>() {
                    @Override
                    public void onError(String errorMessage) {
                        navigator.onFailure();
                    }

                    @Override
                    public void onNext(ParamsInterceptor.Params data) {
                        if (returnErrorUrl.equalsIgnoreCase(data.url)) {
                            navigator.onFailure();
                            return;
                        }
                        PayWebPageClient.Params params = new PayWebPageClient.Params(data.params, TAG_PAY_VIP, vipId, "");
                        WebViewActivity.loadUrl(activity, data.url, "支付", params, PayWebPageClient.class);
                        navigator.onSuccess();
                    }
                });
        if (subscriptionEnable != null) {
            subscriptionEnable.addSubscription(subscription);
        } else if (activity instanceof SubscriptionEnable) {
            ((SubscriptionEnable) activity).addSubscription(subscription);
        }
    }

    /**
     * Returns protocol and host only, dropping path, query and any port; a malformed or null url
     * is logged and replaced by a fixed fallback site root.
     */
    public static String parseBaseUrl(String url) {
        try {
            URL fullUrl = new URL(url);
            return (fullUrl.getProtocol() + "://" + fullUrl.getHost());
        } catch (Exception e) {
            Logger.w("parseBaseUrl", e.getMessage());
            return "https://m.ximalaya.com";
        }
    }
}
