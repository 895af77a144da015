/*
 * Builds the server screen's country list from raw server-list content and hands it to the view.
 * It decides whether all servers are offered and parses up to three groups from the content. It
 * then prepends a synthetic smart-location entry and numbers every entry by position. Finally it
 * stores the list on the presenter and schedules ServerRefreshAction to redraw the screen. Null
 * content shows the no-server state instead.
 */
package app.location.smart

import android.app.AlarmManager
import com.base.lib.framework.BaseApplication
import com.torbelia.proxy.fast.location.item.ContinentMode
import app.config2.MainConfig
import app.feedback.AppSettings
import app.server.ServerListParser
import unnamed.ServerScreenUpdater

class SmartLocationLoader(val viewModel: ServerPresenter, private val premiumUser: Boolean) : (String?) -> Unit {

    override fun invoke(content: String?) {
        if (content == null) {
            viewModel.withView(ServerScreenUpdater.SHOW_NO_SERVER)
            return
        }

        viewModel.countryList.clear()
        var all = true
        // For non-premium users with incentives enabled, all stays true only while the day count
        // since first use is within inc_mode_num, and a missing or non-positive count makes it
        // false.
        if (!premiumUser && MainConfig.getInstance()
                .getBoolean("incentive_enable", false)
        ) {
            var incentiveExpired = true
            val incNum = MainConfig.getInstance().getInt("inc_mode_num", -1)
            if (incNum != 0 && incNum > 0) {
                val diff =
                    System.currentTimeMillis() - AppSettings.getInstance().firstUseTime
                // Example: 2.5 days since first use gives 2 + 1 = day 3, so an inc_mode_num of 3
                // keeps the incentive and 2 expires it.
                incentiveExpired = (diff / AlarmManager.INTERVAL_DAY + 1L).toInt() > incNum
            }
            all = !incentiveExpired
        }

        val countries = ServerListParser.parseCountries("all", content, all, premiumUser)
        val countriesAll = ServerListParser.parseCountries("wattle", content, all, premiumUser)
        // Premium users get an empty pro group.
        val countryProList = if (!premiumUser) {
            ServerListParser.parseCountries("mujiks", content, all, premiumUser)
        } else {
            ArrayList()
        }

        val smartCountry = ContinentMode.CountryMode().apply {
            countryCode = "SMART"
            countryName = BaseApplication.getAppContext().getString((vpn.fastvpn.freevpn.R.string.smart_location))
            isSpecial = true
            belongType = "all"

            onlyOneCity = ContinentMode.CountryMode.CityMode().apply {
                isSmart = true
                isSpecial = true
                cityName = BaseApplication.getAppContext().getString((vpn.fastvpn.freevpn.R.string.smart_location))
            }
        }
        // The final order is the smart entry, the wattle group, the mujiks group, then the all
        // group.
        countriesAll.add(0, smartCountry)
        countryProList.addAll(countries)
        countriesAll.addAll(countryProList)

        for ((index, country) in countriesAll.withIndex()) {
            country.nIndex = index
        }

        viewModel.countryList = countriesAll
        viewModel.withView(ServerRefreshAction(this))
    }
}
