/*
 * Completes a city choice by logging the connect target, handing the prepared intent back to the
 * server activity's caller with result code 1, and closing that activity.
 */
package app.location.smart

import android.content.Intent
import com.torbelia.proxy.fast.connect.HttpLoggerFilter
import com.torbelia.proxy.fast.location.item.ContinentMode
import com.torbelia.proxy.fast.location.ui.ServerActivity
import kotlin.jvm.internal.Lambda

class ConnectResultLambda(
    val listener: ServerActivity.CityClickHandler,
    val city: ContinentMode.CountryMode.CityMode
) : Lambda<Unit>(1),
    Function1<Intent, Unit> {
    override fun invoke(intent: Intent) {
        HttpLoggerFilter.logKeyAction(
                "${listener.activity.className} To connect: ${city.cityName}"
        )
        // The result is set before finish so the caller receives this intent with code 1.
        listener.activity.setResult(1, intent)
        listener.activity.finish()
    }
}
