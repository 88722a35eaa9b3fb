/*
 * Runs the H5 checkout inside WebViewActivity and confirms the purchase by polling. onCreated must
 * come first: it exposes a JavaScript object named app, reads the Params built by
 * PayAlbumViewModel and picks a QueryLooper by payType. The page is opened with a POST of the
 * stored body; when it finishes loading, or navigates to the return URL, the looper runs one
 * status query. A confirmed purchase posts an RxBus event, shows a toast, sets RESULT_OK and
 * closes the page, while a failed final query just closes it. Pause and resume gate polling, and
 * onDestroy cancels pending requests and callbacks.
 */
package com.jaltalor.platform.viewmodel.album.pay;

import android.app.Activity;
import android.os.Handler;
import android.util.LongSparseArray;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.jaltalor.platform.http.HttpClient;
import com.jaltalor.platform.sdk.bus.RxBus;
import com.jaltalor.platform.ui.activity.WebViewActivity;
import com.jaltalor.platform.user.Profile;
import com.jaltalor.platform.user.UserHandler;
import com.jaltalor.platform.user.UserManager;
import com.jaltalor.platform.utils.Logger;
import com.jaltalor.platform.utils.ToastUtil;
import com.jaltalor.rxcore.Observable;
import com.jaltalor.rxcore.RxMessage;
import com.jaltalor.rxcore.Subscription;
import com.jaltalor.rxcore.common.CommonObserver;
import com.jaltalor.rxcore.common.SimpleSubscriptionEnable;
import com.jaltalor.rxcore.functions.Func1;

/**
 * 功能描述：H5支付页面
 */
public class PayWebPageClient extends WebViewActivity.GetWebPageClient {

    public SimpleSubscriptionEnable subscriptionEnable;
    public Params params;
    public QueryLooper queryLooper;

    @Override
    public void loadUrl() {
        // The checkout parameters are sent as a POST body; postParams must be non-null.
        webView.postUrl(mUrl, params.postParams.getBytes());
    }

    @Override
    public void onCreated(WebViewActivity webViewActivity, WebView webView) {
        super.onCreated(webViewActivity, webView);
        webView.addJavascriptInterface(new WebAppInterface(), "app");
        subscriptionEnable = new SimpleSubscriptionEnable();
        params = webViewActivity.getParams(Params.class);
        // Must follow getParams, since the looper kind comes from params.payType.
        queryLooper = createQueryLooper();
    }

    @Override
    public void onDestroy() {
        subscriptionEnable.removeSubscription();
        queryLooper.destroy();
    }

    @Override
    public void onPause() {
        queryLooper.setResume(false);
    }

    @Override
    public void onResume() {
        queryLooper.setResume(true);
    }

    @Override
    public void onPageFinish() {
        // Every page load restarts a one-query round until a purchase has been confirmed.
        if (!queryLooper.hasSuccess) {
            queryLooper.start(1);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // The return URL is claimed (true) and answered with a status query; other URLs return
        // false.
        if (PayAlbumViewModel.returnUrl.equalsIgnoreCase(url)) {
            queryLooper.start(1);
            return true;
        }
        return false;
    }

    private QueryLooper createQueryLooper() {
        switch (params.payType) {
            case PayAlbumViewModel.TAG_PAY_ALBUM:
                return new AlbumQueryLooper(resultRunnable, errorRunnable);
            case PayAlbumViewModel.TAG_PAY_TRACK:
                return new TrackQueryLooper(resultRunnable, errorRunnable);
            case PayAlbumViewModel.TAG_PAY_VIP:
                return new VipQueryLooper(resultRunnable, errorRunnable);
            default:
                return new DefaultQueryLooper(resultRunnable, errorRunnable);
        }
    }

    /**
     * Runs run() at most once every 2000 ms while resumed; each run must end in callResult, which
     * decides whether to finish or query again, and maxTimer counts the queries left.
     */
    public static abstract class QueryLooper {
        public Handler handler;
        public boolean isStarted = false;
        public boolean hasSuccess = false;
        public boolean isResume = false;
        public long lastRunTime;
        public int maxTimer;
        public Runnable resultRunnable;
        public Runnable errorRunnable;

        public QueryLooper(Runnable resultRunnable, Runnable errorRunnable) {
            // Handler() binds to the creating thread's Looper, so delayed queries run on that
            // thread.
            handler = new Handler();
            this.resultRunnable = resultRunnable;
            this.errorRunnable = errorRunnable;
        }

        /**
         * count resets the remaining budget; with start(1), maxTimer 1 → run → 0, then
         * callResult(false) runs errorRunnable.
         */
        public void start(int count) {
            this.maxTimer = count;
            isStarted = true;
            execute();
        }

        public void destroy() {
            // Clearing isStarted makes late callResult replies do nothing.
            isStarted = false;
            isResume = false;
            handler.removeCallbacksAndMessages(null);
        }

        public abstract void run();

        public void setResume(boolean resume) {
            isResume = resume;
            Logger.d("PayClient", "setResume()", resume, isStarted, maxTimer);
            // Resuming re-runs a started round that still has queries left, which covers a start
            // made while paused.
            if (isResume && isStarted && maxTimer > 0) {
                execute();
            }
        }

        private void execute() {
            // While paused nothing runs; setResume(true) picks the round up again.
            if (!isResume) return;
            long difTime = System.currentTimeMillis() - lastRunTime;
            Logger.d("PayClient", "callResult()", maxTimer, difTime);
            // If the last query was 500 ms ago, the next one is posted 1500 ms later; the
            // decrement happens only when a query actually runs.
            if (difTime > 2000) {
                lastRunTime = System.currentTimeMillis();
                maxTimer--;
                this.run();
            } else {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        lastRunTime = System.currentTimeMillis();
                        maxTimer--;
                        QueryLooper.this.run();
                    }
                }, 2000 - difTime);
            }
        }

        public void callResult(boolean isSuccess) {
            // Replies are ignored after destroy or before any start.
            if (!isStarted) return;
            if (isSuccess) {
                hasSuccess = true;
                resultRunnable.run();
            } else if (maxTimer <= 0) {
                errorRunnable.run();
            } else {
                execute();
            }
        }
    }

    /**
     * 默认的支付结果查询
     */
    public static class DefaultQueryLooper extends QueryLooper {

        public DefaultQueryLooper(Runnable resultRunnable, Runnable errorRunnable) {
            super(resultRunnable, errorRunnable);
        }

        /**
         * Never calls callResult, so for an unknown payType neither runnable fires.
         */
        @Override
        public void run() {
        }
    }

    /**
     * 专辑支付结果查询
     */
    public class AlbumQueryLooper extends QueryLooper {

        public AlbumQueryLooper(Runnable resultRunnable, Runnable errorRunnable) {
            super(resultRunnable, errorRunnable);
        }

        @Override
        public void run() {
            PayAlbumBoughtStatusViewModel viewModel = new PayAlbumBoughtStatusViewModel(subscriptionEnable, new PayAlbumBoughtStatusViewModel.Navigator() {
                @Override
                public void onGetBoughtStatus(boolean isBought, String payType) {
                    callResult(isBought);
                }

                @Override
                public void onGetFailure(String msg) {
                    callResult(false);
                }
            });
            // A new status view model is made for each query; payContent holds the album id here.
            viewModel.queryState(params.payContent);
        }
    }

    /**
     * 声音支付结果查询
     */
    public class TrackQueryLooper extends QueryLooper {

        public TrackQueryLooper(Runnable resultRunnable, Runnable errorRunnable) {
            super(resultRunnable, errorRunnable);
        }

        @Override
        public void run() {
            Subscription subscription = PayAlbumBoughtStatusViewModel.queryTracksState(params.payContent)
                    .subscribeOnMainUI(new CommonObserver<LongSparseArray<Boolean>>() {
                        @Override
                        public void onError(String errorMessage) {
                            callResult(false);
                        }

                        @Override
                        public void onNext(LongSparseArray<Boolean> data) {
                            // Only the first entry counts: an empty result or a false first value
                            // is a failure, and with several track ids the rest are not checked.
                            boolean isBought = data.size() > 0 && data.valueAt(0);
                            callResult(isBought);
                        }
                    });
            subscriptionEnable.addSubscription(subscription);
        }
    }

    /**
     * VIP支付结果查询
     */
    public class VipQueryLooper extends QueryLooper {

        /**
         * Captured when the looper is built in onCreated, before payment, as the baseline to
         * compare against.
         */
        public Profile localProfile = UserManager.getInstance().getProfile();

        public VipQueryLooper(Runnable resultRunnable, Runnable errorRunnable) {
            super(resultRunnable, errorRunnable);
        }

        @Override
        public void run() {
            Subscription subscription = UserHandler.Instance.INSTANCE.callToken(true)
                    .flatMap(new Func1<String, Observable<Profile>>() {
                        @Override
                        public Observable<Profile> call(String token) {
                            return HttpClient.Builder.getUserService().queryProfile(token);
                        }
                    }).subscribeOnMainUI(new CommonObserver<Profile>() {
                @Override
                public void onNext(Profile data) {
                    // Any change in VIP flag or expiry counts as a purchase; with no local
                    // profile, any reply counts.
                    boolean isChanged = true;
                    if (localProfile != null
                            && localProfile.isVip() == data.isVip()
                            && localProfile.getVipExpiredAt() == data.getVipExpiredAt()) {
                        isChanged = false;
                    }
                    callResult(isChanged);
                }

                @Override
                public void onError(String errorMessage) {
                    callResult(false);
                }
            });
            subscriptionEnable.addSubscription(subscription);
        }
    }


    public Runnable resultRunnable = new Runnable() {
        @Override
        public void run() {
            // The message text is tag plus albumId, so confirmPayAlbum_ with 123 gives
            // confirmPayAlbum_123; for VIP albumId is empty, leaving the tag alone.
            RxBus.getDefault().post(7,
                    new RxMessage(0, params.payType + params.albumId));
            ToastUtil.showToast("购买成功！");
            webViewActivity.setResult(Activity.RESULT_OK);
            webViewActivity.finish();
        }
    };

    public Runnable errorRunnable = new Runnable() {
        @Override
        public void run() {
            webViewActivity.finish();
        }
    };

    public class WebAppInterface {
        @JavascriptInterface
        public void closePaymentVerifyPage() {
            webViewActivity.finish();
        }
    }

    /**
     * Built by PayAlbumViewModel and carried through WebViewActivity: postParams is the POST body,
     * payType one of the pay tags, payContent the id or ids queried, and albumId the id used in
     * the success message.
     */
    public static class Params {
        public String postParams;
        public String payType;
        public String payContent;
        public String albumId;

        public Params(String param, String payType, String payContent, String albumId) {
            this.postParams = param;
            this.payType = payType;
            this.payContent = payContent;
            this.albumId = albumId;
        }
    }

}
