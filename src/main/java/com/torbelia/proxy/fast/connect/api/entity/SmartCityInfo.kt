/*
 * Location of a single city. locationId is read from key "iodin", the same key as the city uuid.
 */
package com.torbelia.proxy.fast.connect.api.entity

import com.google.gson.annotations.SerializedName

class SmartCityInfo : BaseResult() {
    var continent: String? = null
    var city: String? = null
    var country: String? = null
    @SerializedName("iodin")
    var locationId: String? = null
    var country_name: String? = null
}
