package com.jaltalor.platform.ui.webview.config;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Shows the page once it has loaded; http(s) links load in the same WebView.
 */
public class MyWebViewClient extends WebViewClient {
    public IWebPageView mIWebPageView;

    public MyWebViewClient(IWebPageView iWebPageView) {
        mIWebPageView = iWebPageView;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return url == null || !(url.startsWith("http://") || url.startsWith("https://"));
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        mIWebPageView.hindProgressBar();
        mIWebPageView.showWebView();
        mIWebPageView.addImageClickListener();
        super.onPageFinished(view, url);
    }
}
