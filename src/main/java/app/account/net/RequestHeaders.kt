/*
 * Builds the request headers, body encodings and account state shared by the app's network calls.
 * buildHeaders reads the saved token, calling fetchToken when none is stored. It adds a random
 * "rennin" value and passes the map to mergeHeaders, which layers fixed headers, country, IP code
 * and language beneath it. Callers XOR-encode request bodies with that same "rennin" value.
 * Results are written back to ProfileConfig and AccountStore by saveUserStatus, clearLoginState
 * and receiveInfo.
 */
package app.account.net

import android.os.Build
import android.text.TextUtils
import com.android.billingclient.api.Purchase
import com.torbelia.proxy.fast.base.APP
import com.torbelia.proxy.fast.connect.api.entity.ResultData
import com.torbelia.proxy.fast.connect.api.entity.UserStatusInfo
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONObject
import java.util.Arrays
import java.util.Locale
import java.util.UUID
import java.util.concurrent.atomic.AtomicBoolean
import java.util.regex.Pattern
import kotlin.jvm.internal.Ref
import vpn.fastvpn.freevpn.R
import app.account.signin.AccountStore
import app.account.signin.ProfileNotifier
import app.config2.ProfileConfig
import app.config.ServerConfig
import app.feedback.AppSettings
import app.analytics.AnalyticsManager
import app.analytics.FirebaseAnalyticsWrapper
import app.util3.AppLogger
import app.broadcast.BroadcastRegistry
import app.config2.MainConfig
import kotlinx.coroutines.Dispatchers
import org.jetbrains.anko.doAsync

object RequestHeaders {

    val deviceId = AppSettings.getInstance().deviceId

    /**
     * Seeded in init from the saved country code, and otherwise filled by receiveInfo. While it is
     * empty, mergeHeaders sends the locale country instead.
     */
    var userCountry: String = ""
    var ipCode: String = ""
    var email: String = ""
    /**
     * Set while fetchToken is in flight. Overlapping calls, including the nested call from
     * buildHeaders, return null instead of posting again.
     */
    var tokenFetching = AtomicBoolean(false)
    var initialized = AtomicBoolean(false)
    val lock = Any()
    /**
     * One-shot flag in receiveInfo, so analytics user properties are set at most once per process.
     */
    var configRequested = false
    /**
     * Base maps filled once in init. mergeHeaders only ever hands out copies of them.
     */
    private val commonHeaders = hashMapOf<String, String>()
    private val deviceHeaders = hashMapOf<String, String>()
    var token: String? = null
    /** The "aldols" setting; kept in memory only. */
    var keep: String = ""
    val selecting = AtomicBoolean(false)
    val resultDelivered = AtomicBoolean(false)
    var lastRequestTime = 0L
    var lastInfo: UserStatusInfo.LastInfo? = null
    var job: Job? = null

    init {
        commonHeaders["app-ver"] = APP.instance.versionName
        commonHeaders["package"] = APP.appContext.packageName
        commonHeaders["luck"] = ServerConfig.apiNickname
        commonHeaders["rot"] = deviceId
        commonHeaders["sprat"] = "no"

        deviceHeaders["app-ver"] = APP.instance.versionName
        deviceHeaders["package"] = APP.appContext.packageName
        deviceHeaders["os"] = ServerConfig.apiNickname
        deviceHeaders["device"] = deviceId

        val country = ProfileConfig.getInstance().userCountryCode
        if (!country.isNullOrEmpty())
            userCountry = country
    }

    fun isIpAddress(str: String): Boolean {
        val ipAddressPat = "((?:(?:25[0-5]|2[0-4]\\d|((1\\d{2})|([1-9]?\\d)))\\.){3}(?:25[0-5]|2[0-4]\\d|((1\\d{2})|([1-9]?\\d))))"
        val isIP = Pattern.compile(ipAddressPat).matcher(str).find()
        AppLogger.logDebug("HttpLoggerFilter", "IPDomain Identify -> $str $isIP")
        return isIP
    }

    /**
     * A key shorter than six characters returns data unchanged and not Base64-encoded. Otherwise
     * the first five key characters are dropped and the rest repeats as the XOR key over data's
     * bytes, and the result is Base64-encoded without line breaks. With the 36-character UUID from
     * buildHeaders, data byte 31 reuses key byte 0.
     */
    fun xorEncode(data: String, key: String): String {
        if (key.length < 6) return data
        val innerK = key.substring(5)
        val keyBytes = innerK.toByteArray()
        val dataBytes = data.toByteArray()
        val resultBytes = ByteArray(dataBytes.size)
        for (i in dataBytes.indices) {
            resultBytes[i] = (dataBytes[i].toInt() xor keyBytes[i % keyBytes.size].toInt()).toByte()
        }
        val encoded = android.util.Base64.encode(resultBytes, android.util.Base64.NO_WRAP)
        return String(encoded)
    }

    /**
     * Inverse of encodeReversed: Base64-decodes, then reverses the text. Empty or null input gives
     * null.
     */
    fun decodeReversed(value: String?): String? {
        if (TextUtils.isEmpty(value)) return null
        val decoded = android.util.Base64.decode(value, android.util.Base64.NO_WRAP)
        return StringBuilder(String(decoded)).reverse().toString()
    }

    /**
     * For example, "abc" becomes the Base64 of "cba". saveUserStatus stores passwords the same
     * way.
     */
    fun encodeReversed(value: String): String {
        val reversed = StringBuilder().apply { append(value) }.reverse().toString()
        return android.util.Base64.encodeToString(reversed.toByteArray(), android.util.Base64.NO_WRAP)
    }

    /**
     * Only code 10013 acts: it logs the user out and broadcasts the relogin event. Null and every
     * other code are ignored.
     */
    fun receiveResult(code: Int?) {
        if (code != null) {
            if (code == 10013) {
                notifyRelogin()
            }
        }
    }

    /**
     * An empty res falls back to the locale country for the stored code. It has no effect on the
     * IP code, because setIpCode skips empty values.
     */
    fun receiveInfo(res: String?, orgRn: String?) {
        val country = if (res.isNullOrEmpty()) {
            Locale.getDefault().country
        } else {
            res
        }
        val oldCountry = ProfileConfig.getInstance().userCountryCode
        if (oldCountry.isNullOrEmpty()) {
            ProfileConfig.getInstance().putString("user_country_code", country)
            if (userCountry.isNullOrEmpty()) {
                userCountry = country
            }
        }
        setIpCode(res)
        orgRn?.let { ProfileConfig.getInstance().putString("admin_query_ip", it) }
        if (!configRequested && !res.isNullOrEmpty() && userCountry.isNotEmpty()) {
            configRequested = true
            AnalyticsManager.getInstance().analytics.setUserProperties(
                FirebaseAnalyticsWrapper.firebaseAnalytics
            )
        }
    }

    @JvmOverloads
    fun mergeHeaders(
        useDeviceType: Boolean = false,
        headers: HashMap<String, String> = HashMap()
    ): HashMap<String, String> {

        // buildHeaders passes isIp here, so isIp picks deviceHeaders. Copying leaves the base map
        // unchanged.
        val result = if (useDeviceType) {
            HashMap<String, String>(deviceHeaders)
        } else {
            HashMap<String, String>(commonHeaders)
        }

        val user = AccountStore.getInstance()
        result["vip-level"] = user.vipLevel

        val loc = if (TextUtils.isEmpty(userCountry)) Locale.getDefault().country else userCountry
        result["cozy"] = loc

        // Without a known IP code, a random six-character slice of a UUID is sent, so this header
        // differs on each such call.
        val ipCountry = if (ipCode.isEmpty()) UUID.randomUUID().toString().substring(0, 6) else ipCode
        result["IP-Country"] = ipCountry

        // Device language
        val langCode = AppSettings.getInstance().currentLanguage
        langCode?.let {
            val mapped = if (it == "zh") "zh-TW" else it
            result["Accept-Language"] = mapped
        }

        result.putAll(headers)
        return result
    }

    /**
     * JvmName is required because the ipCode property already compiles to a setIpCode setter. Java
     * callers use applyIpCode.
     */
    @JvmName("applyIpCode")
    fun setIpCode(ip: String?) {
        if (ip.isNullOrEmpty()) return
        if (ip != ipCode) {
            ProfileConfig.getInstance().putString("user_ip_code", ip)
        }
        ipCode = ip
    }

    fun notifyRelogin() {
        clearLoginState()
        BroadcastRegistry.sendAction("com.base.framework.message.event_tip_relogin")
    }

    fun fetchToken(): String? {
        val deviceId = AppSettings.getInstance().deviceId
        val email = AccountStore.getInstance().userEmail
        // A stored email means an account login, so the whole login state is cleared before a
        // device-only token is requested.
        if (!email.isNullOrEmpty()) {
            clearLoginState()
        }
        val data = JSONObject()
        data.put("dev_id", deviceId)
        data.put("luck", "android")
        data.put("name", Build.MANUFACTURER + " - " + Build.MODEL)
        if (tokenFetching.getAndSet(true)) {
            return null
        } else {
            // With no stored token, buildHeaders calls back into this method, which returns null
            // at once because tokenFetching is already set.
            val headers = buildHeaders(skipToken = true)

            val requester = ProxyConfig.DEFAULT
            val obj = ServerConfig.instance.buildUrl(APP.appContext.getString(R.string.path_token_free))
            val content = data.toString()
            val rn = headers["rennin"] ?: ""

            var token: String? = null
            val response = requester.postJson(obj, headers, xorEncode(content, rn))
            // Only a successful response with a non-empty token is saved. Otherwise null is
            // returned and the stored token is left as it was.
            if (response.isSuccessful()) {
                val info = parseResponse(response.body)
                token = info?.result?.getString("token")
                if (!token.isNullOrEmpty()) {
                    ProfileConfig.getInstance().putString("token", token)
                }
            }

            tokenFetching.set(false)
            return token
        }
    }

    /**
     * Any exception, such as malformed JSON, gives null. Missing fields become 0, an empty string
     * or a null result object.
     */
    fun parseResponse(str: String?): ResultInfo? {
        return try {
            val json = JSONObject(str)
            ResultInfo(
                json.optInt("code"),
                json.optString("msg"),
                json.optJSONObject("result")
            )
        } catch (e: Exception) {
            null
        }
    }

    fun requestUserStatus(callback: ((ResultData<UserStatusInfo>?, Boolean) -> Unit)?) {
        val body = JSONObject()
        body.put("whatever", "what")

        val isKnownError = Ref.BooleanRef()
        isKnownError.element = false
        // Headers are built on the calling thread, so a missing token is fetched before the IO
        // coroutine starts. isKnownError is shared with UserStatusRequest, and a null callback
        // becomes a no-op.
        val headers = buildHeaders()

        val resultCallback = UserStatusHandler(callback ?: { _, _ -> })
        GlobalScope.launch(Dispatchers.IO) { UserStatusRequest(headers, body, resultCallback, isKnownError).execute() }
    }

    fun login(
        userName: String,
        pwd: String,
        action: (Boolean, Int, ResultData<UserStatusInfo>?, Boolean) -> Unit
    ) {
        GlobalScope.launch(Dispatchers.IO) {
            UserLoginTask(
                this,
                userName,
                pwd,
                action
            )()
        }
    }

    fun submitPurchase(purchase: Purchase, action: (Boolean, Int) -> Unit) {
        GlobalScope.launch(Dispatchers.IO) { OrderLoginAction(purchase, action)() }
    }

    fun checkPurchase(purchase: Purchase, callback: ((Boolean, Int?) -> Unit)?) {
        doAsync(task = BindAccountRequest(purchase, callback))
    }

    /**
     * Uses the saved "multi_domains" value when present, and otherwise the list bundled in the
     * init_domains resource.
     */
    fun loadDomains(): ArrayList<String> {
        val urls = ArrayList<String>()

        val obj = MainConfig.getInstance().getString("multi_domains", null)
        if (obj.isNullOrEmpty()) {
            urls.clear()
            val initDomains = APP.appContext.getString(R.string.init_domains)
            val bytes: ByteArray? =
                if (TextUtils.isEmpty(initDomains)) null
                else android.util.Base64.decode(initDomains, android.util.Base64.NO_WRAP)
            var url: ArrayList<String>? = null
            if (bytes != null && bytes.isNotEmpty()) {
                val orgUrl: String? = try {
                    String(bytes)
                } catch (e: Exception) {
                    e.printStackTrace()
                    null
                }
                if (orgUrl != null) {
                    // The decoded text needs at least 10 characters. Four are stripped from each
                    // end, and the rest is reversed and split on ";". For example, "xxxxb;axxxx"
                    // gives "b;a", then "a;b", then ["a", "b"].
                    if (orgUrl.length >= 10) {
                        val reversed = orgUrl.substring(4, orgUrl.length - 4)
                        val rawUrl = StringBuilder(reversed).reverse().toString().split(";")
                            .dropLastWhile { it.isEmpty() }
                        if (rawUrl.isNotEmpty()) {
                            url = ArrayList(Arrays.asList(*rawUrl.toTypedArray()))
                        }
                    }
                }
            }

            urls.addAll(url!!)

        } else {
            // The saved form is JSON with an "ip" array, reversed and then Base64-encoded. Entries
            // that are not strings are skipped.
            val reversed = decodeReversed(obj)
            if (reversed != null) {
                var ips: JSONArray? = null
                try {
                    val json = JSONObject(reversed)
                    if (json.has("ip")) {
                        ips = json.optJSONArray("ip")
                    }
                } catch (ignored: Exception) {
                    // Unparseable saved data is reset, and this call returns an empty list.
                    MainConfig.getInstance().setMultiDomains("")
                }
                if (ips != null) {
                    val ipSize = ips.length()
                    for (i in 0 until ipSize) {
                        val tIp = ips[i]
                        if (tIp is String) {
                            urls.add(tIp)
                        }
                    }
                }
            }
        }

        return urls
    }

    @JvmOverloads
    fun buildHeaders(
        skipToken: Boolean = false,
        isIp: Boolean = false,
        extra: HashMap<String, String>? = null
    ): HashMap<String, String> {
        val result = HashMap<String, String>()
        // A missing token triggers fetchToken. If that yields nothing, the token and "Bearer "
        // headers are still sent with empty values unless skipToken is set.
        var token = ProfileConfig.getInstance().token
        if (token.isNullOrEmpty()) {
            token = fetchToken()
        }
        val value = token ?: ""
        if (!skipToken) {
            result["token"] = value
            result["Authorization"] = "Bearer $value"
        }
        result["Content-Type"] = "application/json"
        val uuid = UUID.randomUUID().toString()
        // A fresh value is made on each call. Callers encode the body with this value, so the
        // encoded body must be sent with this same map.
        result["rennin"] = uuid

        return mergeHeaders(isIp, result)
    }

    /**
     * Resets the token, user type, login flag, email, password and VIP level to logged-out free
     * values.
     */
    fun clearLoginState() {
        ProfileConfig.getInstance().putString("token", null)
        ProfileNotifier.updateUserType("free")
        val store = AccountStore.getInstance()
        store.setLogined(false)
        store.setUserEmail(null)
        store.userPassword = null
        store.setVipLevel("free")
    }

    fun saveUserStatus(info: UserStatusInfo, pwd: String?) {
        ProfileNotifier.updateUserType(info.type)

        val store = AccountStore.getInstance()
        if (info.isEmailNull) {
            store.setUserEmail(null)
        } else {
            store.setUserEmail(info.email)
        }

        // A null pwd keeps the stored password. Otherwise it is stored reversed and
        // Base64-encoded, matching encodeReversed.
        pwd?.let {
            val bytes = StringBuilder().apply {append(it) }.reverse().toString().toByteArray()
            val encoded = android.util.Base64.encodeToString(bytes, android.util.Base64.NO_WRAP)
            store.userPassword = encoded
        }

        info.expiredInfo?.let {
            store.setProExpireTime(it.timeStamp)
            store.presentDays = it.presentDays
        }
        store.setLogined(true)
        store.setVipLevel(info.vipLevel)
        store.deviceCount = info.activeDeviceList.size
    }
}
