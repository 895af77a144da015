/*
 * Counts the native ad's skip time down on the button once a second; a skip time of zero or less
 * allows closing at once.
 */
package app.ad

import android.widget.Button
import app.ad.config.NativeAdConfig
import com.torbelia.proxy.fast.ad.NativeAdActivity
import kotlinx.coroutines.delay
import vpn.fastvpn.freevpn.R

suspend fun NativeAdActivity.runCountdown(conf: NativeAdConfig, button: Button, isLimit: Boolean) {
    val skip = conf.skipTime
    var countdown = skip
    button.text = countdown.toString()
    while (countdown > 0) {
        delay(1000)
        countdown--
        button.text = countdown.toString()
    }
    closeAllowed = true
    // With the limit set the back action runs; otherwise the button becomes a clickable close
    // icon.
    if (isLimit) {
        onBackPressed()
    } else {
        button.text = ""
        button.isClickable = true
        button.setBackgroundResource(R.drawable.close_ads)
    }
}
