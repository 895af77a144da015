package com.torbelia.proxy.fast.connect.api.entity

import com.google.gson.annotations.SerializedName

class UpgradeInfo : BaseResult() {

    //是否最新版本
    var newest: Boolean = false
    //最新版本号
    @SerializedName("latest")
    var latestVersion: String = ""
    /**
     * Read from key "update"; empty when absent.
     */
    var update: String = ""
    /**
     * Read from key "app_market"; true when the update is to be taken from the app market, which
     * shows the upgrade button. False when absent.
     */
    @SerializedName("app_market")
    var isAppMarketUpgrade: Boolean = false
    //所有更新内容列表
    @SerializedName("contents")
    var contents: List<Content> = ArrayList()

    /**
     * Inner class, so each Content holds a reference to its UpgradeInfo.
     */
    inner class Content {
        //版本号
        var ver: String = ""
        //标题
        var title: String = ""
        //内容
        var content: String = ""
    }
}
