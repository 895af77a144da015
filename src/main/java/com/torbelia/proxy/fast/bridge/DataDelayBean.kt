/*
 * Holds one server entry's delay-check data, read and written by Gson under the short serialized
 * keys, plus two unserialized fields, msg and selected, for local use.
 */
package com.torbelia.proxy.fast.bridge

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
class DataDelayBean {

    @SerializedName("loner")
    var ssIp: String = ""

    @SerializedName("occupy")
    var model: String = "icmp"

    @SerializedName("guest")
    var usedTs: Long = 99999L

    @SerializedName("mantua")
    var ssDomain: String = ""

    @SerializedName("joke")
    var checkDomain: ArrayList<String>? = null

    @SerializedName("auth_code")
    var authCode: Int = -1

    @SerializedName("auth_used_ts")
    var authUsedTime: Long = -1

    var msg: String = ""
    var selected = 0
}
