package app.ui.res

import vpn.fastvpn.freevpn.R

/** Styleable attribute sets read by the app's custom views. */
object ResourceIds {
    /** TextProgress: index 0 is the maximum progress (float, default 100). */
    @JvmField
    val textProgressAttrs: IntArray = R.styleable.TextProgress
}
