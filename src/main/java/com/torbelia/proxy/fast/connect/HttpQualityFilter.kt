/*
 * Acts on failed HTTP requests. noNeedCheck exempts known URLs. For unexpected status codes it may
 * also post a sampled failure report in the background. For any other failure, handleResult starts
 * one FastDomainLauncher run, which it stores in RequestHeaders.job. The
 * RequestHeaders.initialized flag makes sure only one run starts, and handleResult clears the flag
 * itself when no network is connected. The report sampling ratio is read once from MainConfig
 * prefs and kept in this instance.
 */
package com.torbelia.proxy.fast.connect

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import androidx.annotation.Keep
import app.net.handler.ResultHandler
import app.net.intercept.RequestLog
import app.config2.MainConfig
import app.account.net.RequestHeaders
import app.account.net.FastDomainLauncher
import app.account.net.ReportPoster
import app.account.signin.AccountStore
import app.feedback.AppSettings
import app.config.ServerConfig
import com.torbelia.proxy.fast.base.APP
import java.net.HttpURLConnection
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import org.json.JSONObject
import vpn.fastvpn.freevpn.R

/**
 * For a failed request that needs checking, this may report the failure and starts the domain
 * re-check (FastDomainLauncher) once. It returns false for successful or skipped requests.
 */
@Keep
class HttpQualityFilter : ResultHandler {

    /**
     * Requests whose URL starts with this page are exempt from checking.
     */
    private val fbUrl = "https://www.facebook.com/"
    val API_INFO_RECORD = "/info/record"
    val API_INFO_EVENTS = "/info/events"
    /**
     * A negative value means the ratio has not been read yet. The first qualifying failure loads
     * "upload_admin_failed" (default 0). Any value of 0 or more is kept and never reread.
     */
    private var failApiUploadRatio = -0.1f

    /**
     * Returns true when a failed request should not trigger the domain re-check. It may also post
     * a sampled failure report before deciding. A null URL gives false, so that request is
     * checked.
     */
    private fun noNeedCheck(request: RequestLog): Boolean {
        val url = request.url ?: return false
        // A null code counts as 0. Codes outside the list, such as 0, 404 or 503, give true and
        // can be reported. Listed codes, such as 401 or 502, are never reported.
        val logOnly = (request.httpCode ?: 0).let {
            if (it == 200 || it == 400 || it == 401 || it == 402 || it == 403 || it == 500 || it == 502 || it == 504) {
                false
            } else {
                true
            }
        }

        val infoRecord = url.contains(API_INFO_RECORD)
        val infoEvents = url.contains(API_INFO_EVENTS)
        // A 400 from the account login URL is expected, so it is exempt.
        val isInitAuth = (url == ServerConfig.instance.loginByAccountUrl() && (request.httpCode ?: 0) == HttpURLConnection.HTTP_BAD_REQUEST)
        val goodUrls = (url.startsWith("http://") || url.startsWith(fbUrl) || isInitAuth || infoRecord || infoEvents || url.isGoodCheckUrl() || url.isCheckUrl() || url.isConfigUrl())
        if (!goodUrls && logOnly && failApiUploadRatio < 0) {
            failApiUploadRatio = MainConfig.getInstance().prefs.getFloat("upload_admin_failed", 0f)
        }
        // Math.random() is in [0, 1), so a ratio of 0.25 reports about one failure in four. A
        // ratio of 1 or more reports every one, and 0 practically none.
        if (!goodUrls && logOnly && Math.random() <= failApiUploadRatio) {
            var reason = "unKnown"
            val exception = request.error
            if (exception != null) {
                reason = HttpLoggerFilter.getErrorInfo(exception)
                // Keeps only the exception line before the first stack frame. For example,
                // "java.io.IOException: x" is kept from "\r\njava.io.IOException: x\r\n\tat …".
                if (reason.contains("at ")) {
                    reason = reason.substring(0, reason.indexOf("at ")).trim()
                }
            }

            // report the failed api call in the background
            val usedMs = request.tookMs.toString()
            val apiUrl = request.url
            if (!apiUrl.isNullOrEmpty() && apiUrl.startsWith("https://")) {
                val params = HashMap<String, String>()
                params["app-ver"] = APP.getInstance().getVersionName()
                params["package"] = APP.context.packageName
                val report = JSONObject()
                // host part after the 8-char scheme prefix, or the whole url if that fails
                val host = try {
                    apiUrl.substring(8, apiUrl.indexOf("/", 8))
                } catch (e: Exception) {
                    apiUrl
                }
                report.put("malars", RequestHeaders.ipCode)
                report.put("package", APP.context.packageName)
                report.put("street", APP.getInstance().getVersionName())
                report.put("lucky", AppSettings.getInstance().deviceId)
                report.put("loop", AccountStore.getInstance().vipLevel)
                report.put("izzard", System.currentTimeMillis())
                report.put("guest", usedMs)
                report.put("kidney", host)
                report.put("url", apiUrl)
                report.put("gas", request.httpCode ?: 0)
                report.put("reason", reason)
                // The report is posted in the background, so the handler does not wait for it.
                GlobalScope.launch { ReportPoster(params, report).post() }
            }
        }

        // Sampling above runs even for exempt URLs with odd codes. Only the return value decides
        // whether the re-check is skipped.
        if (goodUrls || url.contains(confirmPath)) {
            return true
        }

        return false
    }

    /**
     * Returns false for successful or exempt requests and true for all others, even when no new
     * re-check is started.
     */
    override fun handleResult(request: RequestLog?): Boolean {
        request ?: return false
        if (request.success || noNeedCheck(request)) {
            return false
        }

        // start the domain re-check only once; FastDomainLauncher clears the flag when it is done
        synchronized(RequestHeaders.initialized) {
            // getAndSet(true) on the shared flag means only the first failure to see it unset goes
            // on. Later failures return straight away until the flag is cleared.
            if (RequestHeaders.initialized.getAndSet(true)) {
                return true
            }
        }
        val connectivityManager = APP.context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val activeNetworkInfo: NetworkInfo? = connectivityManager.activeNetworkInfo
        // The re-check starts only on a connected network, and only if no earlier re-check job is
        // still running.
        if (activeNetworkInfo?.isConnectedOrConnecting == true) {
            // A run that is still active is left alone, and the flag stays set.
            val uploadJob = RequestHeaders.job
            if (uploadJob != null && !uploadJob.isCompleted) {
                return true
            }
            RequestHeaders.job = GlobalScope.launch { FastDomainLauncher(false).invoke(this) }
        } else {
            // With no network, the flag is reset so that a later failure can try again.
            RequestHeaders.initialized.set(false)
        }

        return true
    }

    /**
     * Initialized when the filter is constructed, after the fields above. It is read from
     * ServerConfig once per instance.
     */
    private val confirmPath = ServerConfig.instance.adminCheckPath()

    fun name(): String {
        return HttpQualityFilter::class.java.simpleName
    }
}

/** The third-party IP lookup that IpInfoFetcher calls. */
private fun String.isGoodCheckUrl(): Boolean =
    startsWith(APP.context.getString(R.string.url_third_ip_api))

/** The admin domain check (path_admin_check) that SelectDomainCoroutine and FastDomainLauncher call. */
private fun String.isCheckUrl(): Boolean =
    contains("/v1/" + APP.context.getString(R.string.path_admin_check))

/** The config fetches: settings (ConfigApplier) and the ad A/B config (AbConfigFetcher). */
private fun String.isConfigUrl(): Boolean =
    contains("/v1/" + APP.context.getString(R.string.path_setting)) ||
        contains("/v1/" + APP.context.getString(R.string.path_ads_ab_config))
