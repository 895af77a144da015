/*
 * A price option tile built from layout_scaled_button, showing a price, a period and an optional
 * hot badge. The constructor inflates the layout, keeps references to its three views, hides the
 * badge and sets the unselected background. Callers switch the selected look with setClickedStyle
 * and fill the content with setPriceInfo.
 */
package com.torbelia.proxy.fast.base.view

import android.content.Context
import android.text.Html
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.utils.DisplayUtils
import vpn.fastvpn.freevpn.R

class ScaleButton : ConstraintLayout {
    lateinit var tvPrice: TextView
    lateinit var tvPeriod: TextView
    lateinit var imgHot : ImageView

    private val heightClicked = DisplayUtils.dpToPx(context, 92f)
    private val heightClickedHot = DisplayUtils.dpToPx(context, 108f)
    private val widthClicked = DisplayUtils.dpToPx(context, 118f)
    private val widthClickedHot = DisplayUtils.dpToPx(context, 130f)
    private val heightSmall = DisplayUtils.dpToPx(context, 72f)
    private val imgWidth = DisplayUtils.dpToPx(context, 19f)
    private val heightSmallHot = DisplayUtils.dpToPx(context, 92f)
    private val imgSize = DisplayUtils.dpToPx(context, 24f)

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attributeSet: AttributeSet?) : super(context, attributeSet) {
        // The view is inflated without attaching and then added explicitly with addView, so it
        // becomes the single child of this layout.
        val view = LayoutInflater.from(context).inflate(R.layout.layout_scaled_button, this, false)
        tvPrice = view.findViewById(R.id.tv_price)
        tvPeriod = view.findViewById(R.id.tv_period)
        imgHot = view.findViewById(R.id.img_hot)
        addView(view)
        imgHot.visibility = GONE
        background = context.getDrawable(R.drawable.btn_f3f3f3_r8)
    }

    fun setClickedStyle(clicked: Boolean) {
        // Only the background changes between the orange border and the default grey; size and
        // content stay the same.
        background = if (clicked) {
            context.getDrawable(R.drawable.bg_orange_border)
        } else {
            context.getDrawable(R.drawable.btn_f3f3f3_r8)
        }
    }

    fun setPriceInfo(price: String, period: String, showPopular: Boolean) {
        // The price is parsed as HTML, so markup in the string is rendered, while the period is
        // shown as plain text.
        tvPrice.text = Html.fromHtml(price)
        tvPeriod.text = period
        imgHot.visibility = if (showPopular) VISIBLE else GONE
    }
}
