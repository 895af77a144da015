/*
 * Tests whether a query string contains one of the markers of a HttpQualityFilter: API_INFO_RECORD
 * when index is 0, API_INFO_EVENTS for any other index.
 */
package unnamed

import com.torbelia.proxy.fast.connect.HttpQualityFilter
import kotlin.jvm.internal.Lambda

class ApiInfoMatcher(val index: Int, val receiver: Any, val query: Any) : Lambda<Boolean>(0),
  () -> Boolean {
  override fun invoke(): Boolean {
    when(index) {
      0 -> return (query as String).contains((receiver as HttpQualityFilter).API_INFO_RECORD)
      else -> return (query as String).contains((receiver as HttpQualityFilter).API_INFO_EVENTS)
    }
  }
}
