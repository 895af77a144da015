/*
 * Turns a finished ping list into the candidate servers for the next stage. Entries are sorted
 * with the group's comparator and split into successes and failures, and each entry gets a delay
 * record. The success list is then capped at, or padded up to, the configured upper bound, and
 * onSorted receives it along with the delay records. When testing is enabled, only sizeSupplier
 * runs.
 */
package app.proxy.check

import app.account.net.ProxyCache
import app.config2.ProfileConfig
import com.torbelia.proxy.fast.bridge.DataDelayBean
import com.torbelia.proxy.fast.connect.api.entity.ConnectInfo.OptionInfo
import java.util.ArrayList
import java.util.Collections
import java.util.Random
import kotlin.math.max

class PingResultSorter(
    val pingGroup: PingBase,
    val sizeSupplier: () -> Unit,
    val onSorted: (MutableList<OptionInfo>, ArrayList<DataDelayBean>) -> Unit
) : (MutableList<PingEntity>) -> Unit {
    override fun invoke(freshList: MutableList<PingEntity>) {
        if (!PingManager.INSTANCE.isTestEnabled) {
            // The bound is never below 5, even if the config stores a smaller value.
            val authAccessUpper: Int = max(ProfileConfig.getInstance().getInt("auth_access_upper", 5), 5)
            val totalSize = freshList.size
            Collections.sort(freshList, pingGroup.comparator)
            val freshSuccess = ArrayList<OptionInfo>()
            val freshFailedList = ArrayList<OptionInfo>()
            val delayList = ArrayList<DataDelayBean>()
            // 遍历ping列表，将ip加入到相应的表中，并记录每个ip的延迟
            freshList.forEach { pingEntity ->
                val optionInfo = pingEntity.additional as OptionInfo
                if (pingEntity.hasDelay()) {
                    optionInfo.bPingSuccess = true
                    freshSuccess.add(optionInfo)
                } else {
                    optionInfo.bPingSuccess = false
                    freshFailedList.add(optionInfo)
                }
                val delayBean = DataDelayBean().apply {
                    ssIp = optionInfo.ip
                    usedTs = pingEntity.delay.toLong()
                    ssDomain = optionInfo.domain ?: ""
                }
                delayList.add(delayBean)
            }

            var pilate = 0
            val proxyList = ArrayList<OptionInfo>()
            if (freshSuccess.size < authAccessUpper) {
                // When there are no more entries than the bound, all failures are appended, so
                // every pinged server is returned.
                if (totalSize <= authAccessUpper) {
                    pilate = freshFailedList.size
                    freshSuccess.addAll(freshFailedList)
                } else {
                    // Example with a bound of 5, 10 entries and 2 successes: pilate is 3 and max(8
                    // - 3, 1) = 5. The start index is therefore 0..4, and three consecutive failed
                    // entries from that index are appended.
                    pilate = authAccessUpper - freshSuccess.size
                    // 差值小于1时取1
                    val max = max(freshFailedList.size - pilate, 1)
                    val nextInt = Random().nextInt(max)
                    freshSuccess.addAll(freshFailedList.subList(nextInt, nextInt + pilate))
                }
                proxyList.addAll(freshSuccess)
            } else {
                // With enough successes, only the first authAccessUpper entries in sorted order
                // are kept.
                proxyList.addAll(freshSuccess.subList(0, authAccessUpper))
            }
            ProxyCache.codeMap.put("mommy", freshSuccess.size)
            ProxyCache.codeMap.put("pilate", pilate)

            onSorted.invoke(proxyList, delayList)
        } else {
            sizeSupplier.invoke()
        }
    }
}
