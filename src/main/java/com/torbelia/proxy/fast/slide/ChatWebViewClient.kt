/*
 * Supplies the WebViewClient for the feedback chat page. Each error, HTTP-auth,
 * client-certificate, login and SSL callback only forwards to the WebViewClient default, so the
 * platform's standard handling applies, such as cancelling a load on an SSL error. The one real
 * change is that link navigation stays inside the same WebView.
 */
package com.torbelia.proxy.fast.slide

import android.net.http.SslError
import android.webkit.ClientCertRequest
import android.webkit.HttpAuthHandler
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient

class ChatWebViewClient : WebViewClient() {
    override fun onReceivedClientCertRequest(webView: WebView?, clientCertRequest: ClientCertRequest?) {
        super.onReceivedClientCertRequest(webView, clientCertRequest)
    }

    override fun onReceivedError(webView: WebView?, webResourceRequest: WebResourceRequest?, webResourceError: WebResourceError?) {
        super.onReceivedError(webView, webResourceRequest, webResourceError)
    }

    override fun onReceivedHttpAuthRequest(webView: WebView?, httpAuthHandler: HttpAuthHandler?, str: String?, str2: String?) {
        super.onReceivedHttpAuthRequest(webView, httpAuthHandler, str, str2)
    }

    override fun onReceivedHttpError(webView: WebView?, webResourceRequest: WebResourceRequest?, webResourceResponse: WebResourceResponse?) {
        super.onReceivedHttpError(webView, webResourceRequest, webResourceResponse)
    }

    override fun onReceivedLoginRequest(webView: WebView?, str: String?, str2: String?, str3: String?) {
        super.onReceivedLoginRequest(webView, str, str2, str3)
    }

    override fun onReceivedSslError(webView: WebView?, sslErrorHandler: SslErrorHandler?, sslError: SslError?) {
        super.onReceivedSslError(webView, sslErrorHandler, sslError)
    }

    /**
     * Returning false lets the WebView load the requested URL itself, so links clicked in the chat
     * page open in place instead of being handed to another app.
     */
    override fun shouldOverrideUrlLoading(webView: WebView?, webResourceRequest: WebResourceRequest?): Boolean {
        return false
    }
}
