package com.jaltalor.platform.ui.webview.config;

import android.view.View;

/**
 * The web screen as its WebView clients drive it.
 */
public interface IWebPageView {
    void startProgress(int newProgress);

    void hindProgressBar();

    void showWebView();

    void hindWebView();

    void showVideoFullView();

    void hindVideoFullView();

    void fullViewAddView(View view);

    void addImageClickListener();
}
