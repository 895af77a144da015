/*
 * Writes the remaining premium time, formatted as hh:mm:ss, into the premium_time string of the
 * tv_time_length view.
 */
package app.home.callbacks

import com.torbelia.proxy.fast.base.view.RtlTextView
import com.torbelia.proxy.fast.home.ui.MainActivity
import java.util.Locale
import vpn.fastvpn.freevpn.R

/**
 * Shows the remaining premium time as hh:mm:ss.
 */
class FormatTimeLambda(private val activity: MainActivity) : (Int, Int, Int) -> Unit {
    override fun invoke(h: Int, m: Int, s: Int) {
        // %02d pads each part to two digits, so 1, 5 and 9 become 01:05:09. Locale.ENGLISH keeps
        // the digits ASCII.
        val timeStr = java.lang.String.format(Locale.ENGLISH, "%02d:%02d:%02d", h, m, s)
        activity.findViewById<RtlTextView>(R.id.tv_time_length)
            .text = activity.getString(R.string.premium_time)
            .format(timeStr)
    }
}
