/*
 * When invoked with hours, minutes and seconds, shows a long toast giving the remaining premium
 * trial time.
 */
package ads.fullscreen

import android.content.Context
import android.widget.Toast
import app.utils.DisplayUtils
import java.util.Locale
import vpn.fastvpn.freevpn.R

internal class PremiumTrialToast(private val context: Context) : (Int, Int, Int) -> Unit {
    override operator fun invoke(hour: Int, minute: Int, second: Int) {
        // Locale.ENGLISH keeps the digits ASCII; for example, 1, 5, 9 becomes 01:05:09.
        val time = String.format(Locale.ENGLISH, "%02d:%02d:%02d",
            hour, minute, second
        )
        val text = String.format(context.getString(R.string.toast_premium_trial), time)
        DisplayUtils.showToast(context, text, Toast.LENGTH_LONG)
    }
}
