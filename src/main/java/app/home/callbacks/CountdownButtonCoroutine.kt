package app.home.callbacks

import android.widget.Button
import kotlinx.coroutines.delay
import app.ad.config.NativeAdConfig
import com.torbelia.proxy.fast.home.ui.WelcomeActivity
import vpn.fastvpn.freevpn.R

/**
 * Counts the button down from the ad's skip time, one step per second.
 * Afterwards the activity either moves on or the button becomes a close button.
 */
suspend fun countdownButton(
    activity: WelcomeActivity,
    adConfig: NativeAdConfig,
    button: Button,
    backAllowed: Boolean,
) {
    // With skipTime 3 the button shows 3, 2, 1, 0 over about three seconds; zero or less skips the
    // loop.
    var cs = adConfig.skipTime

    button.text = cs.toString()

    while (cs > 0) {
        delay(1000L)
        cs--
        button.text = cs.toString()
    }

    // Set before branching, so back is allowed on both paths.
    activity.backAllowed = true
    
    if (backAllowed) {
        activity.navigateToMain()
    } else {
        // Show close button
        button.text = ""
        // The button only becomes clickable after the countdown ends.
        button.isClickable = true
        button.setBackgroundResource(R.drawable.close_ads)
    }
}
