package app.ui.util

import android.content.Context
import android.view.View
import app.utils.DisplayUtils

/** Runs action once the view has been laid out (DisplayUtils.addOnGlobalLayoutListener2). */
fun Context.afterLayout(view: View, action: () -> Unit) =
    DisplayUtils.addOnGlobalLayoutListener2(this, view, action)

/** dp to px as a float. */
fun Context.dp2px(dp: Float): Float = DisplayUtils.dipToPx(this, dp)

/** dp to whole px. */
fun Context.dp2pxInt(dp: Int): Int = DisplayUtils.dipToPxInt(this, dp)
