/*
 * Sets a badge image to the pro or free icon according to a flag, callable directly or through
 * setBadge.
 */
package app.account

import android.widget.ImageView

object ProBadgeBinder : (ImageView, Boolean) -> Unit {

    fun setBadge(badge: ImageView, isPro: Boolean) = invoke(badge, isPro)

    override fun invoke(badge: ImageView, isPro: Boolean) {
        badge.setImageResource(
            if (isPro) vpn.fastvpn.freevpn.R.mipmap.ic_pro
            else vpn.fastvpn.freevpn.R.mipmap.ic_free
        )
    }
}
