package com.torbelia.proxy.fast.connect.api.entity

import com.google.gson.annotations.SerializedName

class UserStatusInfo : BaseResult() {
    @SerializedName("coyol")
    var email: String? = null //用户邮箱
    @SerializedName("agamas")
    var isEmailNull = false //邮箱是否为空
    @SerializedName("orwell")
    var activeDeviceList: MutableList<Device> = ArrayList() //设备列表
    @SerializedName("putoff")
    var lastInfo: LastInfo? = null
    @SerializedName("loop")
    var vipLevel: String? = null
    @SerializedName("wavies")
    var expiredInfo: ExpiredInfo? = null

    var token: String? = null

    @SerializedName("ignore_region")
    var ignoreRegion: Boolean = false


    var type: String? = null

    inner class ExpiredInfo {
        /**
         * timeStamp starts at -1 and curTime at 0. Both are overwritten only when their keys
         * appear in the response.
         */
        @SerializedName("timestamp")
        var timeStamp = -1L
        @SerializedName("utc_ts")
        var curTime: Long = 0
        @SerializedName("extend")
        var presentDays: Int = 0
            get() = 999999
    }

    inner class LastInfo {
        @SerializedName("wavies")
        val expiredTime: Long = -1L
        var type: String? = null
    }

    inner class Device {
        @SerializedName("dev_id")
        var devID: String = ""
        var name: String = ""
    }
}
