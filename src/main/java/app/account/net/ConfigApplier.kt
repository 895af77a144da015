/*
 * Fetches the settings endpoint and writes each recognised key of the response into local stores:
 * MainConfig, ProfileConfig, LogStore, AppSettings, or in-memory fields on MainActivity and
 * RequestHeaders. The call is made inline and its response is read straight away, so apply()
 * should run off the main thread, as ConfigLauncher does. Keys are handled in the order the JSON
 * object returns them. Unknown keys are ignored, and a value that fails its check leaves the
 * stored setting unchanged. A malformed "gut" value stops the loop, so keys that come after it in
 * the iteration are not applied.
 */
package app.account.net

import app.config2.MainConfig
import app.config2.ProfileConfig
import app.feedback.AppSettings
import app.config.ServerConfig
import com.torbelia.proxy.fast.base.APP
import com.torbelia.proxy.fast.home.ui.MainActivity
import org.json.JSONObject
import app.config3.LogStore
import vpn.fastvpn.freevpn.R

/**
 * 请求设置接口，并把返回结果中的各项配置保存到本地
 */
object ConfigApplier {

    /**
     * Any failure before the loop, such as an unsuccessful response, an empty body or unparsable
     * JSON, returns without touching any stored setting.
     */
    fun apply() {
        val c = ProxyConfig.DEFAULT
        val path = ServerConfig.instance.buildUrl(APP.getAppContext().getString(R.string.path_setting))
        val res = c.get(path, RequestHeaders.mergeHeaders())
        if (res.isSuccessful()) {
            val json = try {
                var b64 = res.body
                // The body is parsed twice because its "result" field holds a JSON object encoded
                // as a string. A null body becomes "" and a missing "result" gives "", and both
                // throw here.
                JSONObject(JSONObject(b64 ?: "").optString("result"))
            } catch (_: Exception) {
                return
            }
            // An empty "result" object has no names, so nothing is stored.
            val keys = json.names() ?: return
            // A non-numeric value such as "abc" yields null, so that key is skipped and the
            // previously stored number stays.
            val toInt: (String) -> Int? = { it.toIntOrNull() }
            val toFloat: (String) -> Float? = { it.toFloatOrNull() }

            for (i in 0 until keys.length()) {
                val k = keys.get(i) as String
                // optString never returns null here; a nested object or array comes back as its
                // JSON text.
                val v = json.optString(k) ?: ""

                when (k) {
                    "eon" -> {
                        if (v.isNotEmpty()) {
                            val curr = ProfileConfig.getInstance()
                            // Only the first non-empty value is kept; once modec_domain is set,
                            // later responses do not overwrite it.
                            if (curr.getModecDomain().isEmpty()) {
                                ProfileConfig.getInstance().putString("modec_domain", v)
                            }
                        }
                    }

                    "that" -> {
                        if (v.isNotEmpty()) {
                            val store = LogStore.getSharedInstance()
                            store.setStringProperty("proxy_test_domain", v)
                            // The LogStore is saved right after each property so the value
                            // persists even if a later key breaks the loop.
                            store.save()
                        }
                    }

                    "forbid" -> {
                        val ads = RequestHeaders.decodeReversed(v)
                        MainConfig.getInstance().putString("forbid", ads)
                    }

                    "gears" -> {
                        toInt(v)?.let {
                            MainConfig.getInstance().putInt("force_connect_rate", it)
                        }
                    }

                    "spent" -> {
                        toInt(v)?.let {
                            ProfileConfig.getInstance().putInt("auth_access_upper", it)
                        }
                    }

                    "ticals" -> {
                        toInt(v)?.let {
                            ProfileConfig.getInstance().putInt("connect_bias", it)
                        }
                    }

                    "suitor" -> {
                        // Only "tcp" in any letter case stores false; every other value, including
                        // empty, stores true.
                        if (v.equals("tcp", true)) {
                            MainConfig.getInstance().putBoolean("test_method", false)
                        } else {
                            MainConfig.getInstance().putBoolean("test_method", true)
                        }
                    }

                    "essene" -> {
                        if (v.isNotEmpty()) {
                            MainConfig.getInstance().putString("test_delay_time", v)
                        }
                    }

                    "nist" -> {
                        // A value such as "1-3" is stored, while "13" or "" is ignored.
                        if (v.isNotEmpty() && v.contains("-")) {
                            MainConfig.getInstance().putString("auto_disconnect", v)
                        }
                    }

                    "wane" -> {
                        // Only the exact lowercase "true" enables this; "TRUE" or "1" stores
                        // false.
                        val enabled = "true" == v
                        MainConfig.getInstance().putBoolean("incentive_enable", enabled)
                    }

                    "sarape" -> {
                        // Stored as given, even when empty, which overwrites any earlier channel.
                        MainConfig.getInstance().putString("incentive_channel", v)
                    }

                    "loading_ad_wait_time" -> {
                        toInt(v)?.let {
                            MainConfig.getInstance().putInt("wait_loading_ad_time", it)
                        }
                    }

                    "genre" -> {
                        toInt(v)?.let {
                            MainConfig.getInstance().putInt("wait_connect_ad_time", it)
                        }
                    }

                    "wait_disconnect_ad_time" -> {
                        toInt(v)?.let {
                            MainConfig.getInstance().putInt("wait_disconnect_ad_time", it)
                        }
                    }

                    "excess" -> {
                        toInt(v)?.let {
                            MainConfig.getInstance().putInt("inc_mode_num", it)
                        }
                    }

                    "axe" -> {
                        MainConfig.getInstance().putString("force_lead_app", v)
                    }

                    "gut" -> {
                        if (v.isNotEmpty() && v.contains("_")) {
                            // For example "30_50" splits into 30 for free and 50 for pro, while
                            // "30_50_70" splits into three parts and falls through to the break.
                            val arr = v.split("_")
                            if (arr.size == 2) {
                                try {
                                    val free = arr[0].toInt()
                                    val pro = arr[1].toInt()
                                    MainConfig.getInstance().putInt("ss_delay_rate_free", free)
                                    MainConfig.getInstance().putInt("ss_delay_rate_pro", pro)
                                } catch (e: Exception) {

                                }
                                // This continue runs even when a part was not a number, so an
                                // unparsable pair skips both writes but keeps the loop going.
                                continue
                            }
                        }
                        // 格式不符时不再处理剩余的配置项
                        break
                    }

                    "uigur" -> {
                        toInt(v)?.let {
                            MainConfig.getInstance().putInt("ss_delay_rate_speed", it)
                        }
                    }

                    "naiad" -> {
                        // Only a value with exactly three parts, such as "1_2_3", is stored.
                        if (v.contains("_") && v.split("_").size == 3) {
                            MainConfig.getInstance().putString("speed_ratio_param", v)
                        }
                    }

                    "last_summer_sale" -> {
                        // Kept only in a static field, so it is lost when the process ends and is
                        // filled again on the next apply().
                        MainActivity.promotionJson = v
                    }

                    "camlet" -> {
                        val value = toInt(v)
                        if(value!=null){
                            val store = LogStore.getSharedInstance()
                            store.setIntProperty("rct", value)
                            store.save()
                        }
                    }

                    "celtis" -> {
                        val value = toInt(v)
                        if(value!=null){
                            val store = LogStore.getSharedInstance()
                            store.setIntProperty("rttt", value)
                            store.save()
                        }
                    }

                    "diving"->{
                        toFloat(v)?.let {
                            // Written through the preferences editor directly; apply() commits to
                            // disk asynchronously.
                            MainConfig.getInstance().prefs.edit().putFloat("upload_admin_failed", it).apply()
                        }
                    }

                    "aldols"->{
                        // Held in memory on RequestHeaders, so it is not persisted across
                        // restarts.
                        RequestHeaders.keep=v
                    }

                    "movies"->{
                        if(v.isNotEmpty()){
                            val store = LogStore.getSharedInstance()
                            store.setStringProperty("using_test_domain", v)
                            store.save()
                        }
                    }

                    "surely"->{
                        MainConfig.getInstance().putString("video_ad_reward_range", v)

                    }
                    "zarota"->{
                        val settings = AppSettings.getInstance()
                        // The preference key is whatever settings.testNoticeType holds, not a
                        // fixed literal.
                        settings.putString(settings.testNoticeType, v)
                    }

                }
            }
        }
    }
}
