/*
 * Drives a WebView that shows a risk verification page, injects stored cookies for the page's host
 * and turns a special callback URL into success or failure. setupView must run before loadUrl,
 * since loadUrl and cookie injection use the stored WebView. loadUrl records the verify host and
 * arms a one-time clearing of session cookies, and the client then re-injects cookies for each
 * request to that host and reports results through WebVerifyCallback.
 */
package com.ximalaya.ting.android.tool.risk;

import android.annotation.TargetApi;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.net.MalformedURLException;
import java.net.URL;

public class RiskVerifyWebView {

    /**
     * Raw cookie string, split on ';' when injected; when it is empty no cookie work happens at
     * all, not even the session-cookie clearing.
     */
    public String cookies;
    public WebVerifyCallback mWebVerifyCallback;
    public WebView mWebView;
    /**
     * Written by loadUrl and read in shouldInterceptRequest, which WebView calls off the main
     * thread; volatile makes the latest write visible there.
     */
    private volatile String mVerifyHost;
    /**
     * Set by each loadUrl and cleared by the first cookie injection after it, so session cookies
     * are removed once per load rather than on every request.
     */
    private volatile boolean mClearSessionCookies;

    /**
     * Any exception is printed and ends the teardown early; mWebView is nulled either way, so
     * setupView is needed before loadUrl is called again.
     */
    public void destroy() {
        if (mWebView != null) {
            try {
                ((ViewGroup) mWebView.getParent()).removeView(mWebView);
                mWebView.loadUrl("about:blank");

                mWebView.setWebChromeClient(null);
                mWebView.setWebViewClient(null);
                mWebView.setDownloadListener(null);
                mWebView.destroy();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        mWebView = null;
    }

    public void loadUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        // The host recorded here decides which later requests get their cookies re-set in
        // shouldInterceptRequest.
        mVerifyHost = getHost(url);
        mClearSessionCookies = true;
        // Cookies are written before the load starts, so the first request already carries them.
        setCookies(mWebView.getContext(), url);

        mWebView.loadUrl(url);
    }

    public void setCookies(String cookies) {
        this.cookies = cookies;
    }

    public void setWebVerifyCallback(WebVerifyCallback mWebVerifyCallback) {
        this.mWebVerifyCallback = mWebVerifyCallback;
    }

    public void setupView(WebView webView) {
        webView.setBackgroundColor(0);

        webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        mWebView = webView;

        setupWebSettings(mWebView);
    }

    private void setCookies(Context context, String url) {
        String cookies = this.cookies;
        if (TextUtils.isEmpty(cookies)) {
            return;
        }

        CookieManager cookieManager = CookieManager.getInstance();

        cookieManager.setAcceptCookie(true);

        // removeSessionCookies exists from API 21; the null argument means no completion callback
        // is wanted.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && mClearSessionCookies) {
            mClearSessionCookies = false;
            cookieManager.removeSessionCookies(null);
        }

        String host = ";domain=" + getHost(url) + ";path=/;";

        if (!TextUtils.isEmpty(cookies)) {
            String[] cookieArr = cookies.split(";");
            for (String cookie : cookieArr) {
                if (!TextUtils.isEmpty(cookie)) {
                    cookieManager.setCookie(url, cookie + host);
                }
            }
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cookieManager.flush();
        }
    }

    private void setupWebSettings(WebView webView) {
        if (webView == null) {
            return;
        }

        WebSettings s = webView.getSettings();
        s.setBuiltInZoomControls(false);
        s.setSaveFormData(false);
        s.setSavePassword(false);
        s.setSupportZoom(true);
        s.setLoadWithOverviewMode(true);
        s.setUseWideViewPort(true);

        s.setDatabaseEnabled(true);
        s.setGeolocationEnabled(true);
        s.setAllowFileAccess(false);
        s.setAllowFileAccessFromFileURLs(false);
        s.setDomStorageEnabled(true);

        s.setJavaScriptCanOpenWindowsAutomatically(true);
        if (Build.VERSION.SDK_INT >= 21) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Remote debugging of web contents is on only when a RiskVerifyManager config exists
            // and its isDebug is true.
            WebView.setWebContentsDebuggingEnabled(
                    RiskVerifyManager.getInstance().getRiskVerifyConfig() != null ? RiskVerifyManager.getInstance().getRiskVerifyConfig().isDebug: false);
        }

        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Removes these three JavaScript interface names, so page script cannot reach any
            // object registered under them.
            webView.removeJavascriptInterface("searchBoxJavaBridge_");
            webView.removeJavascriptInterface("accessibility");
            webView.removeJavascriptInterface("accessibilityTraversal");
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            s.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        try {
            s.setJavaScriptEnabled(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        webView.setWebViewClient(new RiskVerifyWebViewClient());
    }

    public static String getHost(String url) {
        try {
            URL aURL = new URL(url);
            String host = aURL.getHost();
            if (TextUtils.isEmpty(host)) {
                host = ".audioapp.example";
            }
            return host;
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return ".audioapp.example";
    }

    /**
     * Receives the outcome: onSuccess gets the token parameter of the callback URL, which is null
     * when the URL has none, and onFail gets a short Chinese message.
     */
    public interface WebVerifyCallback {
        void onSuccess(String token);

        void onFail(String msg);
    }

    private class RiskVerifyWebViewClient extends WebViewClient {

        public RiskVerifyWebViewClient() {
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            if (mWebVerifyCallback != null) {
                mWebVerifyCallback.onFail("操作失败");
            }
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            // Called for each resource request; only requests to the host recorded by loadUrl get
            // cookies re-set, and returning null lets the WebView load the resource itself.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && getHost(url).equals(mVerifyHost)) {
                setCookies(mWebView.getContext(), url);
            }
            return null;
        }

        @Override
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            Uri url = request.getUrl();
            // Forwards the API 21 request form to the String overload, so both paths share the
            // callback handling.
            return shouldOverrideUrlLoading(view, url.toString());
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // 验证结果回调地址，携带 code 与 token 参数
            if (url != null && url.startsWith("demoapp://sync.captcha.example")) {
                Uri uri = Uri.parse(url);
                if (uri != null) {
                    String code = uri.getQueryParameter("code");
                    String token = uri.getQueryParameter("token");

                    // Only a code of exactly "0" counts as success; a missing code or any other
                    // value calls onFail.
                    if ("0".equals(code)) {
                        if (mWebVerifyCallback != null) {
                            mWebVerifyCallback.onSuccess(token);
                        }
                    } else {
                        if (mWebVerifyCallback != null) {
                            mWebVerifyCallback.onFail("验证失败");
                        }
                    }
                }
                // Returning true keeps the WebView from trying to load the custom-scheme URL
                // itself.
                return true;
            }

            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
            super.onReceivedError(view, webResourceRequest, webResourceError);
            if (mWebVerifyCallback != null) {
                mWebVerifyCallback.onFail("操作失败");
            }
        }
    }
}
