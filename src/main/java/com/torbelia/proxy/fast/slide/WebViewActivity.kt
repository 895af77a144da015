/*
 * Shows one web page under a title bar, chosen by page type: the terms page, the privacy page, or
 * an outside URL with the login token appended. The companion launchers put the type in the intent
 * and also in the static pageType, which onCreate reads only when the extra is missing. Back steps
 * through the page history before closing the screen.
 */
package com.torbelia.proxy.fast.slide

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView

import androidx.core.widget.ContentLoadingProgressBar

import app.account.signin.AccountStore
import app.config2.ProfileConfig
import com.base.lib.framework.ui.activity.DarkmagicAppCompatActivity

import vpn.fastvpn.freevpn.R

class WebViewActivity : DarkmagicAppCompatActivity() {

    private lateinit var webView: WebView
    lateinit var progressBar: ContentLoadingProgressBar
    private lateinit var tvTitle: TextView

    override fun onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack()
        } else {
            super.onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val layoutBack = findViewById<View>(R.id.layout_back)
        val imgRightOperate = findViewById<ImageView>(R.id.img_back)
        tvTitle = findViewById(R.id.tv_title)
        layoutBack.setOnClickListener { finish() }
        val intent = intent

        // An optional key_bundle supplies the title; a null or empty key_title keeps the layout's
        // text.
        val bundle = intent.getBundleExtra("key_bundle")
        if (bundle != null) {
            var str = bundle.getString("key_title")
            if (str != null && str.isNotEmpty()) {
                tvTitle.text = str
            }
            bundle.getString("key_version")?.length
        }
        progressBar = findViewById<ContentLoadingProgressBar>(R.id.progress_bar)
        webView = findViewById<WebView>(R.id.web_view)

        val webSettings = webView.settings
        webSettings.setAppCacheEnabled(true)
        // 缓存模式如下：
        // LOAD_DEFAULT: // 根据cache-control决定是否从网络上取数据。
        // LOAD_NO_CACHE: // 不使用缓存，只从网络获取数据。
        // LOAD_ONLY_CACHE: // 不使用网络，只读取本地缓存数据。
        // LOAD_CACHE_ELSE_NETWORK， // 只要本地有，无论是否过期，或者no-cache，都使用缓存中的数据。
        webSettings.cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK

        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true)
        // As on the chat screen, 100 hides the bar and any other value shows it with that
        // progress.
        webView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView?, newProgress: Int) {
                if (newProgress == 100) {
                    progressBar.visibility = View.GONE
                } else {
                    progressBar.visibility = View.VISIBLE
                    progressBar.progress = newProgress
                }
            }
        }


        // The intent extra wins and pageType is only the fallback; type 0, the initial pageType,
        // with no extra matches no branch and leaves the page blank.
        when (intent.getIntExtra("key_page_type", pageType)) {
            PAGE_TYPE_TERMS -> webView.loadUrl(getString(R.string.terms_url))
            PAGE_TYPE_PRIVACY -> webView.loadUrl(getString(R.string.privacy_url))
            PAGE_TYPE_OUT_URL -> {
                // The token is added only when both the stored email and token are non-empty;
                // otherwise ips stays empty.
                val userEmail = AccountStore.getInstance().userEmail
                var ips = ""
                if (!userEmail.isNullOrEmpty()) {
                    val token = ProfileConfig.getInstance().token
                    if (!token.isNullOrEmpty()) {
                        ips = "token=$token"
                    }
                }
                val operate = intent.getStringExtra("key_operate") ?: ""
                // Picks the separator by whether the URL already has a query: page?a=1 with token
                // t becomes page?a=1&token=t, while page becomes page?token=t; with no token a
                // bare ? or & is left at the end.
                if (operate.contains("?")) {
                    webView.loadUrl(operate + "&" + ips)
                }else{
                    webView.loadUrl(operate + "?" + ips)
                }
            }
            else -> {
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_webview
    }

    companion object WebViewLauncher {
        private const val PAGE_TYPE_TERMS = 2
        private const val PAGE_TYPE_PRIVACY = 3
        private const val PAGE_TYPE_OUT_URL = 7

        /**
         * Shared by all launches, so it holds the type of the latest launcher call.
         */
        var pageType = 0

        /**
         * Always opens an outside URL. A non-Activity context needs FLAG_ACTIVITY_NEW_TASK to
         * start an activity; an Activity with requestCode 0 or more starts it for a result, while
         * the default -1 starts it normally.
         */
        fun start(context: Context, url: String, bundle: Bundle? = null, requestCode: Int = -1) {
            pageType = PAGE_TYPE_OUT_URL
            val intent = Intent(context, WebViewActivity::class.java)
            intent.putExtra("key_operate", url)
            intent.putExtra("key_page_type", PAGE_TYPE_OUT_URL)
            if (bundle != null) {
                intent.putExtra("key_bundle", bundle)
            }
            val activity = (context as? Activity)
            if (activity == null) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            } else {
                if (requestCode >= 0) {
                    activity.startActivityForResult(intent, requestCode)
                    return
                }
            }

            context.startActivity(intent)
        }

        /**
         * Sets both pageType and the intent extra to the terms type so either route in onCreate
         * loads the terms page.
         */
        fun openTerms(context: Context) {
            pageType = PAGE_TYPE_TERMS
            context.startActivity(Intent(context, WebViewActivity::class.java).putExtra("key_page_type", PAGE_TYPE_TERMS))
        }

        fun openPrivacy(context: Context) {
            pageType = PAGE_TYPE_PRIVACY
            context.startActivity(Intent(context, WebViewActivity::class.java).putExtra("key_page_type", PAGE_TYPE_PRIVACY))
        }
    }
}
