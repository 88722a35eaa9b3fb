/*
 * Hosts a WebView screen that is launched with a URL, a title, JSON-serialized params and an
 * optional WebPageClient class, all passed as Intent extras. onCreate creates the page client,
 * defaulting to GetWebPageClient. It wraps that client in an EvtariaH5WebPageClient together with
 * a callback built from the static h5CallbackClass. It then binds the views, configures the
 * WebView and has the client load the page. ProxyWebViewClient and the lifecycle overrides pass
 * page events, pause, resume, finish and destroy on to that wrapped client, while the IWebPageView
 * methods let the chrome and view clients drive the progress bar, WebView visibility and the
 * full-screen video container.
 */
package com.jaltalor.platform.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.Keep;

import com.jaltalor.platform.R;
import com.jaltalor.platform.ui.base.swipe.SwipeBackActivity;
import com.jaltalor.platform.common.utils.StatusBarUtils;
import com.jaltalor.platform.ui.webview.config.FullscreenHolder;
import com.jaltalor.platform.ui.webview.config.IWebPageView;
import com.jaltalor.platform.ui.webview.config.MyWebChromeClient;
import com.jaltalor.platform.ui.webview.config.MyWebViewClient;
import com.jaltalor.platform.ui.webview.config.WebPageClient;
import com.jaltalor.platform.ui.webview.config.EvtariaH5Callback;
import com.jaltalor.platform.ui.webview.config.EvtariaH5WebPageClient;
import com.jaltalor.platform.utils.CheckNetwork;
import com.jaltalor.platform.utils.CommonUtils;
import com.jaltalor.platform.utils.DeviceIdUtil;
import com.jaltalor.platform.utils.GsonHelper;
import com.jaltalor.platform.utils.Logger;
import com.jaltalor.platform.utils.Properties;
import com.jaltalor.platform.utils.ToastUtil;
import com.jaltalor.rxcore.common.SimpleSubscriptionEnable;
import com.jaltalor.tools.ClassUtil;

import java.net.URL;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewActivity extends SwipeBackActivity implements IWebPageView {

    public static final String EXTRA_URL = "EXTRA_URL";
    public static final String EXTRA_TITLE = "EXTRA_TITLE";
    public static final String EXTRA_PARAMS = "EXTRA_PARAMS";
    public static final String EXTRA_WEB_PAGE = "EXTRA_WEB_PAGE_CLASS";
    /**
     * Static and shared by every instance; it is read in onCreate, so it must be assigned before
     * the activity starts for the callback to be created.
     */
    public static Class<? extends EvtariaH5Callback> h5CallbackClass;
    /**
     * Lets the page client see each navigation event before the base MyWebViewClient handles it.
     */
    public static class ProxyWebViewClient extends MyWebViewClient {
        public WebPageClient webPageClient;

        public ProxyWebViewClient(IWebPageView iWebPageView, WebPageClient webPageClient) {
            super(iWebPageView);
            this.webPageClient = webPageClient;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // The page client runs first, so it sees the finished page before the base client's
            // own handling.
            webPageClient.onPageFinished(view, url);
            super.onPageFinished(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Short-circuits: when the page client returns true, the base client's override logic
            // is never consulted.
            return webPageClient.shouldOverrideUrlLoading(view, url) || super.shouldOverrideUrlLoading(view, url);
        }
    }

    /**
     * Overload taking String; it writes to the custom title view, so it only works after initTitle
     * has bound tvGunTitle.
     */
    public void setTitle(String title) {
        tvGunTitle.setText(title);
    }

    public TextView tvGunTitle;
    public ProgressBar mProgressBar;
    public WebView webView;
    public FrameLayout videoFullView;
    public MyWebChromeClient mWebChromeClient;


    @Keep
    public static void loadUrl(Context context, String url, String title) {
        loadUrl(context, url, title, null, null);
    }

    /**
     * Starts the activity only when a network is connected; otherwise it shows a long toast and
     * nothing is launched. params are stored as a JSON string and the client class as a
     * Serializable extra.
     */
    public static void loadUrl(Context context, String url, String title, Object params, Class<? extends WebPageClient> webPageClient) {
        if (CheckNetwork.isNetworkConnected(context)) {
            Intent intent = new Intent(context, WebViewActivity.class);
            intent.putExtra(EXTRA_URL, url);
            intent.putExtra(EXTRA_TITLE, title);
            intent.putExtra(EXTRA_PARAMS, GsonHelper.toJson(params));
            intent.putExtra(EXTRA_WEB_PAGE, webPageClient);
            context.startActivity(intent);
        } else {
            ToastUtil.showToastLong("当前网络不可用，请检查你的网络设置");
        }
    }

    /**
     * Reverses the GsonHelper.toJson done in loadUrl, so clazz should match the type of the params
     * object that was passed.
     */
    public <T> T getParams(Class<? extends T> clazz) {
        return GsonHelper.fromJson(getIntent().getStringExtra(EXTRA_PARAMS), clazz);
    }

    public WebPageClient webPageClient;
    public SimpleSubscriptionEnable subscriptionEnable = new SimpleSubscriptionEnable();

    /**
     * Binds every view field that initWebView and the IWebPageView callbacks use, so it must run
     * before initWebView.
     */
    private void initTitle() {
        StatusBarUtils.setColor(this, getResources().getColor(R.color.jaltalorColorTheme), 0);
        mProgressBar = findViewById(R.id.pb_progress);
        webView = findViewById(R.id.webview_detail);
        videoFullView = findViewById(R.id.video_fullView);
        tvGunTitle = findViewById(R.id.tv_gun_title);

        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Selecting the title is delayed by 1900 ms after setup rather than done immediately.
        tvGunTitle.postDelayed(new Runnable() {

            @Override
            public void run() {
                tvGunTitle.setSelected(true);
            }
        }, 1900);
        setTitle(getIntent().getStringExtra(EXTRA_TITLE));
    }

    public FrameLayout getVideoFullView() {
        return videoFullView;
    }

    /**
     * 初始化WebView
     */
    public void initWebView() {

        // The bar stays visible until startProgress reports 100 or hindProgressBar is called.
        mProgressBar.setVisibility(View.VISIBLE);
        //启动本地缓存
        WebSettings webSettings = webView.getSettings();

        webSettings.setLoadWithOverviewMode(false);

        webSettings.setSaveFormData(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDisplayZoomControls(false);

        webSettings.setAppCacheEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setUseWideViewPort(true);
        webView.setInitialScale(100);//100代表不缩放
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBlockNetworkImage(false);
        webSettings.setDomStorageEnabled(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setMediaPlaybackRequiresUserGesture(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Mixed-content settings exist only from API 21, hence the version guard.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // A text zoom of 100 percent renders page text at its default size.
        webSettings.setTextZoom(100);

        mWebChromeClient = new MyWebChromeClient(WebViewActivity.this);
        webView.setWebChromeClient(mWebChromeClient);
        // The proxy captures webPageClient as it is now, so onCreate must assign the wrapped
        // client before this method runs.
        webView.setWebViewClient(new ProxyWebViewClient(this, webPageClient));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jaltalor_activity_web_view);
        // Unchecked cast of the Serializable extra; it is null when the launcher passed no client
        // class.
        Class<? extends WebPageClient> webPageClientClass = (Class<? extends WebPageClient>) getIntent().getSerializableExtra(EXTRA_WEB_PAGE);

        // Falls back to GetWebPageClient, which loads EXTRA_URL with the common cookie.
        webPageClient = (WebPageClient) ClassUtil.createFromClass(webPageClientClass == null ? GetWebPageClient.class : webPageClientClass);
        EvtariaH5Callback evtariaH5Callback = (EvtariaH5Callback) ClassUtil.createFromClass(h5CallbackClass);
        if (evtariaH5Callback != null) {
            evtariaH5Callback.init(this, subscriptionEnable);
        }
        // Reassigning the field routes every later lifecycle call and the proxy through the
        // wrapper, which holds the inner client and a callback that may be null.
        webPageClient = new EvtariaH5WebPageClient(webPageClient, evtariaH5Callback);
        initTitle();
        initWebView();
        Logger.d("WebView", "onCreate()", getIntent().getStringExtra(EXTRA_URL), webPageClient);
        // onCreated must come before loadUrl: GetWebPageClient sets its URL, WebView and cookie
        // there, and loadUrl reads them.
        webPageClient.onCreated(this, webView);
        webPageClient.loadUrl();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposes subscriptions that were handed to the H5 callback in onCreate.
        subscriptionEnable.destroySubscription();
        videoFullView.removeAllViews();
        webPageClient.onDestroy();
        if (webView != null) {
            // The WebView is emptied, detached from its parent and stripped of its clients before
            // destroy, then the field is nulled.
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();
            ViewGroup parent = (ViewGroup) webView.getParent();
            if (parent != null) {
                parent.removeView(webView);
            }
            webView.removeAllViews();
            webView.stopLoading();
            webView.setWebChromeClient(null);
            webView.setWebViewClient(null);
            webView.destroy();
            webView = null;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        webView.onPause();
        webPageClient.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        webView.onResume();
        webPageClient.onResume();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns false for every other key without calling super, and returns the backWebView
        // result for the back key.
        return keyCode == KeyEvent.KEYCODE_BACK && backWebView();
    }

    @Override
    public void finish() {
        super.finish();
        webPageClient.onPageFinish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item consumes the event only when backWebView returns true; otherwise the
        // superclass decides.
        return item.getItemId() == android.R.id.home && backWebView() || super.onOptionsItemSelected(item);
    }

    /**
     * Back priority: leave full-screen video first, then step back through WebView history, and
     * only then finish the activity, returning false.
     */
    private boolean backWebView() {
        if (mWebChromeClient.inCustomView()) {
            hideCustomView();
            return true;
        }
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        finish();
        return false;
    }

    public void hideCustomView() {
        mWebChromeClient.onHideCustomView();
        // Locks the screen to portrait once full-screen video is closed.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void showVideoFullView() {
        videoFullView.setVisibility(View.VISIBLE);
    }


    @Override
    public void fullViewAddView(View view) {
        // Replaces the videoFullView field with a new FullscreenHolder added to the window decor,
        // so later show, hide and getVideoFullView calls act on that holder rather than the layout
        // view.
        FrameLayout decor = (FrameLayout) getWindow().getDecorView();
        videoFullView = new FullscreenHolder(WebViewActivity.this);
        videoFullView.addView(view);
        decor.addView(videoFullView);
    }

    @Override
    public void startProgress(int newProgress) {
        mProgressBar.setVisibility(View.VISIBLE);
        mProgressBar.setProgress(newProgress);
        // For example, progress 40 leaves the bar visible at 40, while 100 hides it in the same
        // call.
        if (newProgress == 100) {
            mProgressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void hindProgressBar() {
        mProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void showWebView() {
        webView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hindWebView() {
        webView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void hindVideoFullView() {
        videoFullView.setVisibility(View.GONE);
    }

    @Override
    public void addImageClickListener() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        Logger.d("WebView", "onActivityResult()", requestCode, resultCode, CommonUtils.parseIntentData(intent));
        // Routes file-chooser results to the upload handler that matches the request code used for
        // the pre-Android-5 or the Android-5 chooser.
        if (requestCode == MyWebChromeClient.FILECHOOSER_RESULTCODE) {
            mWebChromeClient.mUploadMessage(intent, resultCode);
        } else if (requestCode == MyWebChromeClient.FILECHOOSER_RESULTCODE_FOR_ANDROID_5) {
            mWebChromeClient.mUploadMessageForAndroid5(intent, resultCode);
        }
    }

    /**
     * Default page client: sets a common cookie for the target origin and loads the URL with the
     * same cookie as a request header; its other callbacks do nothing.
     */
    public static class GetWebPageClient implements WebPageClient {

        public String mUrl;
        public WebViewActivity webViewActivity;
        public String commonCookie;
        public WebView webView;

        @Override
        public void onCreated(WebViewActivity activity, WebView webView) {
            webViewActivity = activity;
            this.webView = webView;
            mUrl = activity.getIntent().getStringExtra(EXTRA_URL);
            commonCookie = getCommonCookie(activity);
            setCookie(commonCookie);
        }

        /**
         * Builds a JSON object with deviceId, appkey and sn, URL-encodes it and prefixes the name
         * app_xmlyos_info. If a put throws, the trace is printed and the partly filled object is
         * still used.
         */
        private String getCommonCookie(Context context) {
            JSONObject json = new JSONObject();
            try {
                json.put("deviceId", DeviceIdUtil.id(context));
                json.put("appkey", Properties.getInstance(context).getJaltalorAppKey());
                json.put("sn", Properties.getInstance(context).getJaltalorSN());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return "app_xmlyos_info=" + CommonUtils.encodeQueryParam(json.toString());
        }

        private void setCookie(String cookie) {
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            try {
                URL url = new URL(mUrl);
                String domain = url.getProtocol() + "://" + url.getHost();
                cookieManager.setCookie(domain, cookie);
                Logger.d("WebView", "setCookie()", domain, cookie);
            } catch (Exception e) {
                Logger.w("WebView", "setCookie()", e);
                return;
            }
            // On API 21 and above the cookie store is flushed directly; older versions sync
            // through CookieSyncManager.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                cookieManager.flush();
            } else {
                CookieSyncManager.createInstance(webViewActivity).sync();
            }
        }

        @Override
        public void loadUrl() {
            HashMap<String, String> header = new HashMap<>();
            // The cookie is also sent as a header on this first request, beside the copy stored in
            // CookieManager.
            header.put("Cookie", commonCookie);
            webView.loadUrl(mUrl, header);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false leaves the decision to the base MyWebViewClient through the proxy.
            return false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {

        }

        @Override
        public void onResume() {

        }

        @Override
        public void onPageFinish() {

        }

        @Override
        public void onPause() {

        }

        @Override
        public void onDestroy() {

        }

    }
}
