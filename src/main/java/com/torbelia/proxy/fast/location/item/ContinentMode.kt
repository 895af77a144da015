/*
 * Defines nested serializable data models for a location tree, where a country holds its cities in
 * cityList; each level carries a TreeItemClass annotation naming ContinentItem, CountryItem or
 * CityItem.
 */
package com.torbelia.proxy.fast.location.item

import com.torbelia.proxy.fast.location.view.treerecyclerview.annotation.TreeItemClass

import java.io.Serializable

@TreeItemClass(iClass = ContinentItem::class)
abstract class ContinentMode {
    @TreeItemClass(iClass = CountryItem::class)
    class CountryMode : Serializable {
        @TreeItemClass(iClass = CityItem::class)
        class CityMode : Serializable {
            var ipList: List<String>? = null
            var belongType = ""
            var actionName = ""
            var cityName = ""
            var countryName = ""
            var countryCode = ""
            var uuid = ""
            var preIconUrl = ""
            var postIconUrl = ""
            var tag = ""
            /**
             * 9999 is the unmeasured default; CountryItem clears the speed text when a country
             * still has this value.
             */
            var speedMs = 9999
            var dirtySpeedMs: ArrayList<String>? = null
            var userTypes: List<String>? = null
            var isSmart = false
            var isSpecial = false
        }

        var speedMs = 9999
        var countryCode = ""
        var countryName = ""
        var preIconUrl = ""
        var postIconUrl = ""
        var dirtySpeedList: ArrayList<String>? = null
        var tags: ArrayList<String>? = null
        var belongType = ""
        var cityList: List<CityMode>? = null
        var isSpecial = false
        var isFirstPos = false
        var nIndex = 0
        /**
         * When this is set on a non-special country, CountryItem builds no children from cityList
         * and hides the expand arrow.
         */
        var onlyOneCity: CityMode? = null
    }
}
