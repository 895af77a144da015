/*
 * Maps an expiry timestamp in milliseconds and an active flag to a pair of display strings, the
 * account-type label first and the end-date text second, usable as a plain function or through
 * formatExpiry.
 */
package app.account

import android.app.Activity
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class ExpiryDateFormatter(private val activity: Activity) : (Long, Boolean) -> Pair<String, String> {

    fun formatExpiry(expiryTime: Long, active: Boolean): Pair<String, String> = invoke(expiryTime, active)

    override fun invoke(expiryTime: Long, active: Boolean): Pair<String, String> {
        return if (active) {
            val endText: String
            // Timestamps at or above this threshold show the lifetime text instead of a date.
            if (expiryTime >= 4102358400000L) {
                endText = activity.getString(vpn.fastvpn.freevpn.R.string.life_time)
            } else {
                val formatter = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH)
                endText = activity.getString(vpn.fastvpn.freevpn.R.string.end_date, formatter.format(Date(expiryTime)))
            }
            Pair(activity.getString(vpn.fastvpn.freevpn.R.string.premium_column), endText)
        } else {
            // Inactive accounts ignore the timestamp and show a dash as the end date.
            Pair(activity.getString(vpn.fastvpn.freevpn.R.string.free_account), activity.getString(vpn.fastvpn.freevpn.R.string.end_date, "-"))
        }
    }
}
