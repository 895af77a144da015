/*
 * Hosts the feedback chat page in a WebView and connects it to the app. onCreate configures the
 * WebView, registers a JavaScript bridge and loads a chat URL built from device, account and
 * locale data. When the page asks for a file, an image picker opens. onActivityResult then copies
 * the picked image on a background coroutine, compresses it and returns its URI through
 * fileUploadCallback, which links those two steps.
 */
package com.torbelia.proxy.fast.slide

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.JsPromptResult
import android.webkit.JsResult
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.widget.ContentLoadingProgressBar
import androidx.lifecycle.ViewModelProvider

import app.account.signin.AccountStore
import app.config.ServerConfig
import app.analytics.LogWriter
import app.proxy.ui.CompressFilter
import app.proxy.ui.CompressListener
import app.account.net.RequestHeaders
import app.config2.ProfileConfig
import app.feedback.AppSettings
import com.base.lib.framework.ui.activity.DarkmagicAppCompatActivity
import app.version.ConfigStore
import com.torbelia.proxy.fast.base.APP

import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.util.Locale

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import unnamed.ActionRunnable
import top.zibin.luban.Luban

import vpn.fastvpn.freevpn.R

class WebChatActivity : DarkmagicAppCompatActivity() {
    private lateinit var webChatModel: WebChatModel
    /**
     * Holds the page's pending file-input answer from onShowFileChooser until onActivityResult;
     * each path that answers it resets it to null, so a stored callback is used once.
     */
    private var fileUploadCallback: ValueCallback<Array<Uri?>?>? = null
    /**
     * Has thirteen %s slots, filled by position in onCreate, so a new or moved query parameter
     * needs the argument list changed in the same order.
     */
    private val chatUrlFormat = "https://%s/fastfeedbackchat/?p=%s&d=%s&d_n=%s&m=%s&ctr=%s&ver=%s&u_l=%s&s_ctr=%s&dev_mode=%s&os_lang=%s&e=%s&token=%s"

    override fun getLayoutId(): Int {
        return R.layout.activity_web_chat
    }


    private val chromeClient: WebChromeClient = object : WebChromeClient() {
        override fun onJsAlert(webView: WebView?, s: String?, s2: String?, jsResult: JsResult?): Boolean {
            return super.onJsAlert(webView, s, s2, jsResult)
        }

        override fun onJsBeforeUnload(webView: WebView?, s: String?, s2: String?, jsResult: JsResult?): Boolean {
            return super.onJsBeforeUnload(webView, s, s2, jsResult)
        }

        override fun onJsPrompt(webView: WebView?, s: String?, s2: String?, s3: String?, jsPromptResult: JsPromptResult?): Boolean {
            return super.onJsPrompt(webView, s, s2, s3, jsPromptResult)
        }

        // Progress runs 0 to 100: at 100 the bar is hidden, and any other value, say 40, shows it
        // and sets it to 40.
        override fun onProgressChanged(webView: WebView?, i: Int) {
            if (i == 100) {
                findViewById<ContentLoadingProgressBar>(R.id.progress_bar).visibility = View.GONE
            } else {
                findViewById<ContentLoadingProgressBar>(R.id.progress_bar).visibility = View.VISIBLE
                findViewById<ContentLoadingProgressBar>(R.id.progress_bar).progress = i
            }
        }

        // Returning true tells the WebView the app owns valueCallback, so every branch here either
        // stores it or answers it with null.
        override fun onShowFileChooser(webView: WebView?, valueCallback: ValueCallback<Array<Uri?>?>?, fileChooserParams: FileChooserParams?): Boolean {
            APP.justLaunched = true
            // Without storage permission the system prompt (code 2001) appears, but this pick is
            // still answered with null; a grant only helps the next time the page opens the
            // chooser.
            val isGranted = ContextCompat.checkSelfPermission(this@WebChatActivity, "android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED
            if (!isGranted) {
                ActivityCompat.requestPermissions(this@WebChatActivity, arrayOf("android.permission.READ_EXTERNAL_STORAGE"), 2001)
            }
            if (!isGranted) {
                valueCallback?.onReceiveValue(null)
                return true
            } else {
                fileUploadCallback = valueCallback
                val mimeTypes: Array<String>? = fileChooserParams?.acceptTypes
                if (mimeTypes != null && mimeTypes.contains("image/*")) {
                    val intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
                    intent.addCategory(Intent.CATEGORY_OPENABLE)
                    intent.type = "image/*"
                    startActivityForResult(intent, 4)
                } else {
                    valueCallback?.onReceiveValue(null)
                    fileUploadCallback = null
                }
                return true
            }
        }
    }

    private val webViewClient: ChatWebViewClient = ChatWebViewClient()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val webView = findViewById<WebView>(R.id.id_webview)

        val webSettings = webView.settings
        webSettings.setAppCacheEnabled(true)
        webSettings.cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK
        webSettings.setSupportZoom(true)
        webSettings.builtInZoomControls = true
        webSettings.javaScriptEnabled = true
        webSettings.domStorageEnabled = true
        webSettings.allowFileAccess = true
        webSettings.allowContentAccess = true
        findViewById<WebView>(R.id.id_webview).webChromeClient = chromeClient
        findViewById<WebView>(R.id.id_webview).webViewClient = webViewClient
        // The page reaches JsBridge as window.ChatCommunicateJS; only its @JavascriptInterface
        // methods can be called from script.
        findViewById<WebView>(R.id.id_webview).addJavascriptInterface(JsBridge(), "ChatCommunicateJS")
        // The WebView saves no downloads; the URL goes to whatever app handles ACTION_VIEW for it.
        findViewById<WebView>(R.id.id_webview).setDownloadListener { url, userAgent, contentDisposition, mimeType, contentLength ->
            val uri = Uri.parse(url)
            val intent = Intent(Intent.ACTION_VIEW, uri)
            startActivity(intent)
        }
        webChatModel = ViewModelProvider(this).get(WebChatModel::class.java)
        // Arguments match chatUrlFormat in order: d_n gets Build.DEVICE, dev_mode gets
        // Build.MODEL, m falls back to "User", and e is always empty.
        val feedbackUrl = String.format(chatUrlFormat, ServerConfig.domain, packageName, AppSettings.getInstance().deviceId, Build.DEVICE, AccountStore.getInstance().userEmail ?: "User", RequestHeaders.ipCode, AccountStore.getInstance().vipLevel, if (AccountStore.getInstance().isPro) 1 else 0, Locale.getDefault().country, Build.MODEL, Locale.getDefault().language, "", ProfileConfig.getInstance().token)
        findViewById<WebView>(R.id.id_webview).loadUrl(feedbackUrl)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            4 -> {
                val uri = data?.data
                // A cancelled picker brings no data URI, so the page is answered with null at
                // once.
                if (uri == null) {
                    fileUploadCallback?.onReceiveValue(null)
                    fileUploadCallback = null
                    return
                }

                // GlobalScope.launch with no dispatcher runs on Dispatchers.Default, keeping the
                // query, copy and compression start off the main thread.
                GlobalScope.launch {
                    var displayName: String = System.currentTimeMillis().toString() + ""
                    val cursor1 = contentResolver.query(uri, null, null, null, null)
                    cursor1?.use {
                        if (it.count > 0) {
                            it.moveToFirst()
                            displayName = it.getString(it.getColumnIndexOrThrow(MediaStore.MediaColumns.DISPLAY_NAME))
                        }
                    }
                    val iPc = contentResolver.openInputStream(uri)
                    var savedFile: File? = null
                    val tmpPath = getExternalFilesDir("temp")
                    if (iPc != null && tmpPath != null) iPc.use {
                        // File(displayName).name drops any directory part, so a display name of
                        // a/b.jpg is saved as b.jpg in the temp folder.
                        val targetFile = File(tmpPath, File(displayName).name)
                        // Copies only when the resolved file sits directly in the temp folder; a
                        // display name of ".." resolves to its parent, fails here and leaves
                        // savedFile null.
                        if (targetFile.canonicalFile.parentFile == tmpPath.canonicalFile) {
                            savedFile = targetFile
                            val fileOutputStream = FileOutputStream(savedFile)
                            val bis = BufferedInputStream(iPc)
                            val bufferedOutputStream = BufferedOutputStream(fileOutputStream)
                            val bytes = ByteArray(1024)
                            var read = bis.read(bytes)
                            while (read > 0) {
                                bufferedOutputStream.write(bytes, 0, read)
                                bufferedOutputStream.flush()
                                read = bis.read(bytes)
                            }
                            bufferedOutputStream.close()
                            fileOutputStream.close()
                        }
                    }
                    if (savedFile == null) {
                        runOnUiThread {
                            fileUploadCallback?.onReceiveValue(null)
                            fileUploadCallback = null
                        }
                    } else {
                        val context: Context = this@WebChatActivity
                        // Takes a compressed file path or null, switches to Dispatchers.Main,
                        // answers the page (a path becomes a one-element URI array) and clears the
                        // stored callback.
                        val onCompressed: (String?) -> Unit = { success ->
                            GlobalScope.launch(Dispatchers.Main) {
                                if (success == null) {
                                    fileUploadCallback?.onReceiveValue(null)
                                    fileUploadCallback = null
                                } else {
                                    val uri = Uri.parse(success)
                                    fileUploadCallback?.onReceiveValue(arrayOf(uri))
                                    fileUploadCallback = null
                                }
                            }
                        }
                        // Compress the picture into the cache folder before it goes to the page
                        val targetDir = File(context.cacheDir, "h5pic")
                        if (!targetDir.exists()) {
                            targetDir.mkdirs()
                        }
                        // Compresses the temp copy into h5pic; ignoreBy(100) skips compressing
                        // images of 100 KB or less, and the page is answered only via
                        // onCompressed.
                        Luban.with(context)
                            .load(savedFile)
                            .ignoreBy(100)
                            .setTargetDir(targetDir.path)
                            .filter(CompressFilter)
                            .setCompressListener(CompressListener(onCompressed))
                            .launch()
                    }
                }
            }
            else -> {
            }
        }
    }

    inner class JsBridge {
        @JvmField
        val activity: WebChatActivity = this@WebChatActivity

        @JavascriptInterface
        fun onSessionStart(sessionID: String) {
            ConfigStore.getMMKV("account_config").encode("chat_session_id", sessionID)
        }

        @JavascriptInterface
        fun onErrorHappened(error: String) {
            runOnUiThread(ActionRunnable(15, this))
        }

        /**
         * Flushes the app log, resolves its file and uploads it with user and device fields
         * through WebChatModel.uploadLog on a background coroutine.
         */
        @JavascriptInterface
        fun onSendLog(userID: String, userName: String) {
            val model = webChatModel
            val callback: (Boolean) -> Unit = { }
            val logWriter = LogWriter.instance
            // Flushing first pushes buffered log lines into the file before it is sent.
            logWriter.flush()
            // Reads logPath under the writer's lock; a null path makes File() throw, which is
            // caught and becomes a null file.
            val logFile: File? = synchronized(logWriter.lock) {
                try {
                    File(logWriter.logPath)
                } catch (e: Exception) {
                    null
                }
            }
            if (logFile == null) {
                callback.invoke(false)
            } else {
                val pathMap: MutableMap<String, Any?> = HashMap()
                pathMap["file"] = logFile
                val nameMap: MutableMap<String, Any?> = HashMap()
                // Fields: i and m come from the page, p is the package name, u_l is 1 or 0 for pro
                // accounts, and d is the device id.
                nameMap["i"] = userID
                nameMap["m"] = userName
                nameMap["p"] = APP.getAppContext().packageName
                val key_user_level = "u_l"
                val isPro = if (AccountStore.getInstance().isPro) "1" else "0"
                nameMap[key_user_level] = isPro
                nameMap["d"] = AppSettings.getInstance().deviceId
                GlobalScope.launch {
                    model.uploadLog(nameMap, pathMap, callback)
                }
            }
        }
    }
}
