package com.jaltalor.platform.ui.webview.config;

import android.webkit.WebView;

import com.jaltalor.platform.ui.activity.WebViewActivity;

/**
 * What a WebViewActivity page does: it loads the url and hears the page and activity events.
 */
public interface WebPageClient {
    void onCreated(WebViewActivity activity, WebView webView);

    void loadUrl();

    boolean shouldOverrideUrlLoading(WebView view, String url);

    void onPageFinished(WebView view, String url);

    void onResume();

    void onPageFinish();

    void onPause();

    void onDestroy();
}
