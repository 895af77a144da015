/*
 * Holds the auth response: capacity counters, the caller's ip and country code, and a proxy list
 * from key "prefab". The companion writes a whole AuthInfo to a cache file through DisplayUtils
 * and reads it back. Proxy entries and optionInfo are Serializable, so they are saved with it.
 */
package com.torbelia.proxy.fast.connect.api.entity

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.torbelia.proxy.fast.base.APP
import app.utils.DisplayUtils
import java.io.File
import java.io.Serializable

class AuthInfo : Serializable {
    var bandwidth: Int = 0
    @SerializedName("max_users")
    var maxUsers: Int = 0
    var users: Int = 0
    @SerializedName("heart_users")
    var heartUsers: Int = 0
    @SerializedName("on_user_1_4")
    var frequentUsers: Int = 0
    //用户请求返回码
    var code: Int = 0
    //用户请求消息提示
    var msg: String = ""
    //用户归属ip
    var ip: String = ""
    //用户的国家代码
    @SerializedName("mall")
    var countryCode: String = ""
    //用户策略组
    @SerializedName("prefab")
    var accounts: ArrayList<Proxy>? = null
    /**
     * Gson skips this field both ways only if it is set to honor Expose. Java serialization still
     * writes it to the cache.
     */
    @Expose(serialize = false, deserialize = false)
    var optionInfo: ConnectInfo.OptionInfo? = null
    @SerializedName("tcp_cnt")
    var tcpCount: Int = 0
    @SerializedName("udp_cnt")
    var udpCount: Int = 0
    companion object {
        /**
         * This is resolved on first use of the companion, so the app context must exist by then.
         */
        private val file = File(APP.getAppContext().cacheDir, "authinfo")
        fun store(authInfo: AuthInfo) {
            DisplayUtils.writeObject(authInfo, file)
        }
        fun getAuth(): AuthInfo? {
            // The cast throws if the file holds another type, and a null read returns null.
            return DisplayUtils.readObject<Any?>(file) as AuthInfo?
        }
    }

    inner class Proxy : Serializable {
        var secret: String = ""
        var model: String = ""
        var method: String = ""
        @SerializedName("port")
        var remotePort: Int = 0
        @SerializedName("errant")
        var path: String = ""
    }
}
