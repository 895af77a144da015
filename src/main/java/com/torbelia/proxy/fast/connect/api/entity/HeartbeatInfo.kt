/*
 * Heartbeat interval and timeout as strings, defaulting to "60" and "3000".
 */
package com.torbelia.proxy.fast.connect.api.entity

class HeartbeatInfo : BaseResult() {
    //心跳时间间隔
    var heartbeat: String = "60"
    //心跳失效超时时间
    var timeout: String = "3000"

}
