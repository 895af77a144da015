/*
 * Reads the device advertising ID and its limit-ad-tracking flag, puts them in a new JSONObject
 * under "idfa" and "lat", and passes that object to the callback.
 */
package app.analytics

import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.torbelia.proxy.fast.base.APP
import org.json.JSONObject

internal class AdvertisingIdCollector(private val callback: (JSONObject) -> Unit) : suspend () -> Unit {
    override suspend fun invoke() {
        val json = JSONObject()
        var info: AdvertisingIdClient.Info? = null
        try {
            info = AdvertisingIdClient.getAdvertisingIdInfo(APP.getAppContext())
        } catch (ignored: Exception) {
        }
        // If the lookup threw, info stays null, so "idfa" is left blank and "lat" is 1, the same
        // as limited tracking.
        if (info == null) {
            json.put("idfa", "")
            json.put("lat", 1)
        } else {
            json.put("idfa", info.id)
            json.put("lat", if (info.isLimitAdTrackingEnabled) 1 else 0)
        }
        callback(json)
    }
}
