/*
 * Drains measured server delays from the presenter's pendingLoads queue while the presenter is
 * neither loading nor stopped. Each delay is scaled by a ratio chosen from the address's city code
 * and recorded in countryRanks. Each measurement is matched to the city whose ipList holds the
 * address, lowering that city's and its country's best speed and storing both in cityRanks.
 * Finished cities and countries are reported through a StringCallbackLambda as key-dash-speed
 * strings.
 */
package app.location.smart

import unnamed.StringCallbackLambda

class SpeedTestUpdater(val viewModel: ServerPresenter) {

    fun run() {
        mainLoop@ while (!viewModel.isLoading.get() && !viewModel.stopped.get()) {
            // An empty poll just retries, so the loop ends only when loading or stopped becomes
            // true.
            val item = viewModel.pendingLoads.poll() ?: continue

            val address = item.address
            val cast = item.delay

            viewModel.countryRanks[address] = cast
            // Example: a delay of 300 for a free address with pingSpeedRatio 1.5 gives 200, and
            // fractions are truncated by toInt.
            val finalDelay = when (viewModel.cityCodes[address]) {
                "free"  -> (cast / viewModel.pingSpeedRatio).toInt()
                "limit" -> (cast / viewModel.uploadSpeedRatio).toInt()
                else    -> { (cast / viewModel.downloadSpeedRatio).toInt()}
            }

            val callback = StringCallbackLambda(0, this)
            if (!viewModel.stopped.get() && !viewModel.isLoading.get()) {
                var find = false
                val size = viewModel.countryList.size
                for (countryIdx in 0 until size) {
                    if (find) break
                    val country = viewModel.countryList[countryIdx]
                    val cityList = country.cityList ?: continue
                    for (city in cityList) {
                        if (find) break

                        val ipList = city.ipList ?: continue
                        for (ip in ipList) {
                            if (address != ip) continue
                            // An address listed in unusedCodes is still recorded but does not stop
                            // the search, so other cities holding the same address are updated
                            // too.
                            if (!viewModel.unusedCodes.contains(address)) {
                                find = true
                            }
                            city.dirtySpeedMs?.add(address)
                            city.speedMs = Math.min(city.speedMs, finalDelay)
                            country.speedMs = Math.min(country.speedMs, city.speedMs)
                            val cityKey = viewModel.cityKey(city)
                            val countryKey = viewModel.countryKey(country)
                            viewModel.cityRanks[cityKey] = city.speedMs
                            viewModel.cityRanks[countryKey] = country.speedMs
                            city.isSpecial
                            // Report the city once all of its IPs are measured, then the country once all its cities are
                            if (city.dirtySpeedMs?.size == city.ipList?.size) {
                                country.dirtySpeedList?.add(address)
                                callback.invoke(cityKey + "-" + city.speedMs)
                                if (country.dirtySpeedList?.size == country.cityList?.size) {
                                    callback.invoke(countryKey + "-" + country.speedMs)
                                }
                                continue
                            }
                            // A city with unmeasured IPs left gets no report, and the loop moves
                            // straight to the next queued measurement.
                            continue@mainLoop
                        }
                    }
                }
            }
        }
    }

}
