/*
 * Shows a web page under a title, both passed in as intent extras. startActivity puts "title" and
 * "url" into the intent. initData then builds a WebView in code, adds it to the container, loads
 * the url and sets the toolbar title.
 */
package com.miroria.app.phone.home.modules.mine.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import com.miroria.app.phone.home.R
import com.miroria.app.phone.home.common.ui.base.BaseActivity
import com.miroria.app.phone.home.view.ToolBar

class PrivacyActivity : BaseActivity() {

    companion object {
        /**
         * @param context 上下文
         * @param title 标题
         * @param url 链接
         */
        fun startActivity(context: Context, title: String, url: String) {
            val privacyIntent = Intent(context, PrivacyActivity::class.java)
            privacyIntent.putExtra("title", title)
            privacyIntent.putExtra("url", url)
            context.startActivity(privacyIntent)
        }
    }

    override fun bindLayout(): Int = R.layout.activity_privacy

    override fun initView(savedInstanceState: Bundle?) {

    }

    override fun initData() {
        // Extras are read untyped and checked with is String. A missing or non-string url skips
        // the web view entirely, and the container stays empty.
        val url = intent?.extras?.get("url")
        if (url is String) {
            // The view is built with the application context, not the activity.
            val webView = WebView(applicationContext)
            webView.layoutParams =
                ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            webView.webViewClient = WebViewClient()
            // 取消 WebView 中滚动或拖动到底的时候的阴影
            webView.overScrollMode = View.OVER_SCROLL_NEVER
            //去掉 webView 阴影
            webView.setFadingEdgeLength(0)
            // If the container is not found, the ?. call skips adding the view, but the url is
            // still loaded into the unattached WebView.
            findViewById<FrameLayout>(R.id.web_view_container)?.addView(webView)
            webView.loadUrl(url)
        }

        val title = intent?.extras?.get("title")
        if (title is String) {
            findViewById<ToolBar>(R.id.toolbar).setCenterTitle(title)
        }
    }
}
