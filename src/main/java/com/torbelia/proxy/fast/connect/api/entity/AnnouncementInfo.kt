/*
 * Announcement payload parsed with Gson: title and content text, an optional button with its own
 * text and link, and an update time.
 */
package com.torbelia.proxy.fast.connect.api.entity

import com.google.gson.annotations.SerializedName

/**
 * 公告信息实体类
 */
class AnnouncementInfo : BaseResult() {
    // 标题文字
    var title: String = ""
    // 内容文字
    var content: String = ""
    /**
     * The button is read from key "mags" and stays null when that key is absent.
     */
    @SerializedName("mags")
    var btnInfo: BtnInfo? = null
    // 更新时间
    @SerializedName("enact")
    var udpateTime: String = ""
    inner class BtnInfo{
        // 按钮文字
        var text: String = ""
        // 跳转地址
        var link: String = ""
    }
}
