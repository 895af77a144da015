/*
 * Connect options: the allowed modes and the list of servers. Each server has its own list of
 * port, secret, model, path and method entries. OptionInfo is Serializable so that AuthInfo can
 * cache one.
 */
package com.torbelia.proxy.fast.connect.api.entity

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class ConnectInfo : BaseResult() {
    //使用模式列表
    @SerializedName("kipper")
    var useMode: List<String> = ArrayList()
    //选项列表
    @SerializedName("calms")
    var optionList: List<OptionInfo> = ArrayList()

    class OptionInfo : Serializable {
        //选项国家名
        @SerializedName("sloths")
        var countryName: String = ""
        //选项城市名
        @SerializedName("chesty")
        var cityName: String = ""
        //选项国家代码
        @SerializedName("ports")
        var countryCode: String = ""
        //选项ip
        var ip: String = ""
        //选项域名
        @SerializedName("kidney")
        var domain: String? = null
        //策略列表
        @SerializedName("prefab")
        var queues: List<Queue> = ArrayList()

        // This has no SerializedName, so it maps from key "bPingSuccess" and is false when absent.
        var bPingSuccess: Boolean = false

        // Queue uses the same keys as AuthInfo.Proxy for port, secret, path and method. Only model
        // comes from "occupy" here.
        inner class Queue : Serializable {
            @SerializedName("port")
            var remotePort: Int = 0
            @SerializedName("secret")
            var ticket: String = ""
            @SerializedName("occupy")
            var model: String = ""
            @SerializedName("errant")
            var path: String = ""
            @SerializedName("method")
            var method: String = ""

        }
    }
}
