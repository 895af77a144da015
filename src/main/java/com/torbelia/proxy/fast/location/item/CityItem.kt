/*
 * Binds one city row of the location tree: names, an icon, a tier tag and, when enabled, a latency
 * label. Special entries show the special view group and load their icon from a URL, with a
 * default flag as placeholder. Other entries show the common group and load a flag chosen by
 * country code. The companion flags are shared by every row, so a change to isShowingSpeed shows
 * up on the next bind of each item.
 */
package com.torbelia.proxy.fast.location.item

import android.widget.ImageView
import androidx.annotation.Keep
import app.config.ServerConfig
import com.torbelia.proxy.fast.location.view.treerecyclerview.ListItem
import com.torbelia.proxy.fast.location.view.treerecyclerview.ViewHolder
import com.torbelia.proxy.fast.base.APP
import vpn.fastvpn.freevpn.R
import com.bumptech.glide.Glide

@Keep
class CityItem : ListItem<ContinentMode.CountryMode.CityMode>() {

    override fun onBindViewHolder(viewHolder: ViewHolder) {
        viewHolder.setText(R.id.tv_name, data.cityName)
        viewHolder.setText(R.id.tv_name_with_tag, data.cityName)
        viewHolder.setText(R.id.tv_country, data.countryName)
        if (data.isSpecial) {
            viewHolder.setVisible(R.id.group_special, true)
            viewHolder.setVisible(R.id.group_common, false)
            (itemManager.adapter.context ?: APP.getAppContext()).also {
                Glide.with(it).load(data.preIconUrl)
                    .placeholder(R.mipmap.nf_flag_default)
                    .into(viewHolder.getView(R.id.img_icon) as ImageView)
            }
        } else {
            viewHolder.setVisible(R.id.group_special, false)
            viewHolder.setVisible(R.id.group_common, true)
            (itemManager.adapter.context ?: APP.getAppContext()).also {
                Glide.with(it)
                    .load(ServerConfig.instance.flagResource(data.countryCode))
                    .into(viewHolder.getImageView(R.id.img_icon))
            }
        }
        // An unknown or missing tag falls back to the premium tag image.
        val tagImage = when(data.tag) {
            "limit" -> R.mipmap.tag_limit
            "free" -> R.mipmap.tag_free
            "premium" -> R.mipmap.tag_premium
            else -> R.mipmap.tag_premium
        }
        viewHolder.setImageResource(R.id.img_tag, tagImage)
        viewHolder.setImageResource(R.id.img_tag_with_name, tagImage)

        if (isShowingSpeed) {
            // 9999 and 5000 are checked first as special values: 9999 clears the label and 5000
            // shows the slow text in grey.
            if (data.speedMs == 9999) {
                viewHolder.setText(R.id.tv_speed, "")
            } else if (data.speedMs == 5000){
                viewHolder.setTextWithColor(R.id.tv_speed, APP.getAppContext()
                    .getString(R.string.slow), 0xFF9B9B9B.toInt())
            } else {
                // Below 600 ms the number is shown in dark grey, so 420 gives "420 ms"; at 600 or
                // more the slow text is shown in light grey.
                if (data.speedMs < 300) {
                    viewHolder.setTextWithColor(R.id.tv_speed, "${data.speedMs} ms", 0xFF3A3A3A.toInt())
                } else if (data.speedMs < 600) {
                    viewHolder.setTextWithColor(R.id.tv_speed, "${data.speedMs} ms", 0xFF3A3A3A.toInt())
                } else {
                    viewHolder.setTextWithColor(R.id.tv_speed, APP.getAppContext()
                        .getString(R.string.slow), 0xFF9B9B9B.toInt())
                }
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.layout_item_city
    }

    companion object {
        var isShowingSpeed = false
        @JvmField
        var isCurrentPro = false
    }

}
