/*
 * Resets the presenter's speed data and starts a new ping round over every server address. Flags
 * and queues are cleared, each country and city is marked with the unknown speed, and each IP is
 * collected with its city tag, with repeated IPs recorded. One PingEntity per distinct IP goes to
 * PingRunner; single results reach SpeedFilterCallback and the final list reaches
 * SpeedCheckCallback, both reporting to one shared ServerRefreshHandler. A coroutine then runs
 * SpeedTestUpdater on the same presenter.
 */
package app.location.smart

import app.proxy.check.PingEntity
import app.proxy.ping.runner.PingRunner
import kotlin.jvm.internal.Lambda
import com.torbelia.proxy.fast.location.ui.ServerActivity
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import unnamed.ServerRefreshHandler

class ResetSpeedLambda(val owner: ServerActivity) :
    Lambda<Unit>(1),
    Function1<ServerPresenter, Unit> {
    override fun invoke(presenter: ServerPresenter) {
        val handler = ServerRefreshHandler(0, this)
        // Both flags are reset before pinging starts; while stopped is true, both callbacks report
        // false instead of recording results.
        presenter.stopped.set(false)
        presenter.isLoading.set(false)
        presenter.cityCodes.clear()
        presenter.pendingLoads.clear()
        presenter.unusedCodes.clear()
        val speed = presenter.unknownSpeed
        val pingMap = HashMap<String, String>()
        for (country in presenter.countryList) {
            presenter.cityRanks.put(presenter.countryKey(country), speed)
            country.speedMs = speed
            country.dirtySpeedList = ArrayList()
            if (country.cityList != null) {
                for (city in country.cityList!!) {
                    presenter.cityRanks.put(presenter.cityKey(city), speed)
                    city.speedMs = speed
                    city.dirtySpeedMs = ArrayList()
                    if (city.ipList != null) {
                        for (ip in city.ipList!!) {
                            // An IP already seen, in this city or an earlier one, is added to
                            // unusedCodes; the map keeps the tag of the last city listing it, so
                            // an IP in cities A then B maps to B's tag.
                            if (pingMap.containsKey(ip)) {
                                presenter.unusedCodes.add(ip)
                            }
                            pingMap.put(ip, city.tag)
                            presenter.countryRanks.put(ip, 99999)
                        }
                    }
                }
            }
        }
        presenter.cityCodes.putAll(pingMap as Map<out String, String>)
        val totalCount = pingMap.size
        val duplicateCount = presenter.unusedCodes.size
        val entities = ArrayList<PingEntity>()
        // Only the IP goes into each entity; its tag stays in cityCodes for lookup.
        for ((key, value) in pingMap) {
            entities.add(
                PingEntity(
                    null, key, false, 0, 12
                )
            )
        }
        // SpeedFilterCallback receives each single result and SpeedCheckCallback the whole list,
        // so both can stop early once stopped is set.
        PingRunner.runPing(
            PingRunner.INSTANCE,
            entities,
            1,
            1,
            SpeedFilterCallback(presenter, handler),
            SpeedCheckCallback(presenter, handler),
            0
        )
        presenter.countryRanks.clear()
        // GlobalScope ties this coroutine to no lifecycle, so it is not cancelled when the
        // activity finishes.
        GlobalScope.launch {
            SpeedTestUpdater(presenter).run()
        }
    }


}
