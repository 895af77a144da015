/*
 * List of recommended ads parsed by Gson. Each item carries text, a link, images, a position, a
 * priority and time fields. The ads list stays null when its key is missing.
 */
package com.torbelia.proxy.fast.connect.api.entity

import com.google.gson.annotations.SerializedName

/**
 *推荐链接实体类
 */
class RecommendInfo : BaseResult() {
    var ads: List<RecommendItem>? = null

    class RecommendItem {
        var title: String = ""
        var desc: String = ""
        var cta: String = ""
        @SerializedName("link")
        var btnLink: String = ""
        // 图标
        var icon: String = ""
        // 图片地址
        var picture: String = ""
        // 广告位置
        var position: String = ""
        // 优先级
        var priority: Float = 0f
        // 显示时间
        var showTime: Long = 0
        // 开始时间
        @SerializedName("start_time")
        var startTime: Long = 0
        // 结束时间
        @SerializedName("end_time")
        var endTime: Long = 0
        var id: Long = 0
        /**
         * Only btnLink, startTime, endTime and version map from different keys. The other fields
         * use their own names.
         */
        @SerializedName("ad_version")
        var version: Long = 0
    }
}
