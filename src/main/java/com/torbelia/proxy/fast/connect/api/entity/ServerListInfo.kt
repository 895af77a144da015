/*
 * Server list grouped by continent. Each continent has countries, and each country has cities.
 * Countries and cities share the "mall" and "booths" keys for country code and tags. Each city
 * carries user types, an id and a list of ips. Every field is nullable.
 */
package com.torbelia.proxy.fast.connect.api.entity

import com.google.gson.annotations.SerializedName

class ServerListInfo : BaseResult() {

    @SerializedName("continent")
    var continent: String? = null
    @SerializedName("index")
    var index: Int = 0
    @SerializedName("countries")
    var countries: List<CountriesBean>? = null

    class CountriesBean {

        @SerializedName("name")
        var name: String? = null
        @SerializedName("mall")
        var country_code: String? = null
        @SerializedName("booths")
        var tags: List<String>? = null
        @SerializedName("cities")
        var cities: List<CitiesBean>? = null

        class CitiesBean {

            @SerializedName("name")
            var name: String? = null
            @SerializedName("mall")
            var country_code: String? = null
            @SerializedName("booths")
            var tags: List<String>? = null
            @SerializedName("user_types")
            var user_types: List<String>? = null
            /**
             * This uuid reads the same "iodin" key as SmartCityInfo.locationId.
             */
            @SerializedName("iodin")
            var uuid: String? = null
            @SerializedName("ip")
            var ip: List<String>? = null
            /**
             * This has no SerializedName, so it maps from key "countryName".
             */
            var countryName: String? = null
        }
    }
}
