package com.jaltalor.platform.ui.webview.config;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Progress, full-screen video and file choosing for the web screen.
 */
public class MyWebChromeClient extends WebChromeClient {
    public static final int FILECHOOSER_RESULTCODE = 1;
    public static final int FILECHOOSER_RESULTCODE_FOR_ANDROID_5 = 2;

    public IWebPageView mIWebPageView;
    public View mCustomView;
    public CustomViewCallback mCustomViewCallback;
    public ValueCallback<Uri> mUploadMessage;
    public ValueCallback<Uri[]> mUploadMessageForAndroid5;

    public MyWebChromeClient(IWebPageView iWebPageView) {
        mIWebPageView = iWebPageView;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        mIWebPageView.startProgress(newProgress);
        super.onProgressChanged(view, newProgress);
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        if (mCustomView != null) {
            callback.onCustomViewHidden();
            return;
        }
        mIWebPageView.hindWebView();
        mIWebPageView.fullViewAddView(view);
        mCustomView = view;
        mCustomViewCallback = callback;
        mIWebPageView.showVideoFullView();
    }

    @Override
    public void onHideCustomView() {
        if (mCustomView == null) {
            return;
        }
        mCustomView.setVisibility(View.GONE);
        mIWebPageView.hindVideoFullView();
        mCustomView = null;
        mCustomViewCallback.onCustomViewHidden();
        mIWebPageView.showWebView();
    }

    public boolean inCustomView() {
        return mCustomView != null;
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        mUploadMessageForAndroid5 = filePathCallback;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        if (mIWebPageView instanceof Activity) {
            ((Activity) mIWebPageView).startActivityForResult(Intent.createChooser(intent, null), FILECHOOSER_RESULTCODE_FOR_ANDROID_5);
        }
        return true;
    }

    /**
     * Hands the chosen file (or null when cancelled) to the page that asked.
     */
    public void mUploadMessage(Intent intent, int resultCode) {
        if (mUploadMessage == null) {
            return;
        }
        Uri result = intent == null || resultCode != Activity.RESULT_OK ? null : intent.getData();
        mUploadMessage.onReceiveValue(result);
        mUploadMessage = null;
    }

    public void mUploadMessageForAndroid5(Intent intent, int resultCode) {
        if (mUploadMessageForAndroid5 == null) {
            return;
        }
        Uri result = intent == null || resultCode != Activity.RESULT_OK ? null : intent.getData();
        mUploadMessageForAndroid5.onReceiveValue(result == null ? new Uri[]{} : new Uri[]{result});
        mUploadMessageForAndroid5 = null;
    }
}
