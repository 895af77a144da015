/*
 * Sends one usage report to the upload host and keeps it on disk until a send succeeds. run first
 * reads any report left in ProxyCache.ssconnectFile and sends that text unchanged. Only without
 * one does it build a new JSON from device, network, proxy and account state plus reportId,
 * guestId and pending. A failed post writes the report to that file; a successful one deletes the
 * file and may start ProxyCache.INSTANCE.launchUsage.
 */
package app.account.net

import app.feedback.AppSettings
import app.account.signin.AccountStore
import app.config.ServerConfig
import app.config2.ProfileConfig
import app.home.callbacks.ConnectPresenter
import com.torbelia.proxy.fast.base.APP
import java.util.Locale

/**
 * Uploads the pending usage report to the server.
 *
 * A report saved in [ProxyCache.ssconnectFile] is sent as it is; otherwise a new one is built.
 * When the upload fails, the report is written to that file so it can be sent later.
 */
class ReportUploadTask(
    private val reportId: String,
    private val guestId: Long,
    private val pending: Boolean
) {
    fun run() {
        val headers = HashMap<String, String>()
        headers["Content-Type"] = "application/gzip"
        headers["app-ver"] = APP.instance.versionName
        headers["package"] = APP.appContext.packageName

        // Checked before the upload, so the follow-up decision uses the state from the start of
        // run.
        val hasAdsFile = ProxyCache.ssuseFile.exists()

        // Report saved by an earlier failed upload
        val saved: String = if (ProxyCache.ssconnectFile.exists()) {
            // Saved text is sent unchanged, so reportId, guestId and pending do not enter its
            // body.
            ProxyCache.ssconnectFile.readText()
        } else {
            ""
        }

        // If string is empty, build new JSON
        @Suppress("NAME_SHADOWING")
        val bytes = if (saved.isEmpty()) {
            val json = org.json.JSONObject()
            json.put("malars", RequestHeaders.ipCode)
            json.put("monkey", ProfileConfig.instance.adminQueryIp)
            json.put("narcs", "android")

            // network type: wifi, mobile or none
            val cm = APP.appContext.getSystemService(android.content.Context.CONNECTIVITY_SERVICE)
                    as android.net.ConnectivityManager
            val activeInfo = cm.activeNetworkInfo
            val networkType = if (activeInfo != null && activeInfo.isAvailable) {
                val ti = cm.getNetworkInfo(android.net.ConnectivityManager.TYPE_WIFI)
                if (ti != null && ti.state == android.net.NetworkInfo.State.CONNECTED ||
                    ti != null && ti.state == android.net.NetworkInfo.State.CONNECTING) {
                    "wifi"
                } else {
                    "mobile"
                }
            } else {
                "none"
            }
            json.put("ameers", networkType)

            json.put("package", APP.appContext.packageName)
            json.put("wrawl", java.util.UUID.randomUUID().toString())
            json.put("street", APP.instance.versionName)
            json.put("antis", "")
            val locale = Locale.getDefault()
            json.put("owner", locale.country)
            json.put("izzard", System.currentTimeMillis())

            val selectedProxy = ProfileConfig.instance.usedProxyMode
            if (selectedProxy == "mode_auto") {
                json.put("occupy", reportId)
                json.put("boffos", "auto")
            } else {
                json.put("occupy", reportId)
                json.put("boffos", selectedProxy)
            }

            json.put("dactyl", ConnectPresenter.connectMode)

            json.put("lucky", app.feedback.AppSettings.instance.deviceId)
            json.put("loop", AccountStore.instance.vipLevel)

            // Each ProxyCache.codeMap entry is put as a top-level key; JSONObject.put replaces
            // existing keys, so an entry with the same name as an earlier field overrides it,
            // while "guest" and "pavise", written afterwards, keep this task's values.
            val codeMap = ProxyCache.codeMap
            if (codeMap != null) {
                for (key in codeMap.keys) {
                    json.put(key, codeMap[key])
                }
            }

            json.put("guest", guestId)
            // pending true is sent as 0 and false as 1.
            json.put("pavise", if (pending) 0 else 1)
            json.toString()
        } else {
            saved
        }

        if (bytes.isEmpty()) {
            return
        }

        // run uses the returned response directly, so it blocks until postJson returns.
        val resp = ProxyConfig.DEFAULT.postJson(
            "https://${ServerConfig.instance.uploadHost()}/fa/sct/",
            headers,
            bytes
        )

        // On failure the report text, saved or new, overwrites ssconnectFile, and the next run
        // resends it unchanged with its old timestamp.
        if (resp.isSuccessful) {
            // File.delete returns false when the file is absent, so launchUsage runs only when
            // both ssuseFile and ssconnectFile existed before the upload.
            val deleted = ProxyCache.ssconnectFile.delete()
            if (hasAdsFile) {
                if (deleted) {
                    ProxyCache.INSTANCE.launchUsage(reportId, guestId, pending)
                }
            }
        } else {
            // keep the report for a later upload
            ProxyCache.ssconnectFile.writeText(bytes)
        }
    }
}
