/*
 * Renders one country row in an expandable tree list and decides whether it can expand into city
 * rows. One condition, special or without onlyOneCity, decides three things: whether child items
 * are built, whether the arrow animates, and whether the arrow is shown. Expand and collapse call
 * the base behaviour only after the arrow rotation ends, through ArrowAnimationEndListener.
 * Binding resets the tag icons and then sets the tier tags. It then picks the flag or a fixed
 * icon, sets the arrow state and fills the speed label.
 */
package com.torbelia.proxy.fast.location.item

import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView

import androidx.annotation.Keep

import com.bumptech.glide.Glide
import com.torbelia.proxy.fast.base.APP

import app.config.ServerConfig
import app.feedback.AppSettings
import com.torbelia.proxy.fast.location.view.treerecyclerview.ExpandableItem
import com.torbelia.proxy.fast.location.view.treerecyclerview.ItemHelperFactory
import com.torbelia.proxy.fast.location.view.treerecyclerview.ListItem
import com.torbelia.proxy.fast.location.view.treerecyclerview.ViewHolder

import vpn.fastvpn.freevpn.R

@Keep
class CountryItem : ExpandableItem<ContinentMode.CountryMode>() {
    override fun initChildList(data: ContinentMode.CountryMode?): MutableList<ListItem<*>>? {
        // A non-special country with onlyOneCity set gets no child list, so it has no cities to
        // expand into.
        if (data!!.isSpecial || data.onlyOneCity == null) {
            return ItemHelperFactory.createItems(data.cityList, this)
        }

        return null
    }

    override fun onExpand(viewHolder: ViewHolder?) {
        // The base expansion runs in the animation-end callback. If the arrow view is missing, or
        // the row cannot have children, the base expansion is never called.
        if (data!!.isSpecial || data?.onlyOneCity == null) {
            viewHolder?.getView<ImageView>(R.id.img_arrow)?.let {
                arrowRotate(it, true) {
                    super.onExpand(viewHolder)
                }
            }
        }
    }

    override fun onCollapse(viewHolder: ViewHolder?) {
        if (data!!.isSpecial || data?.onlyOneCity == null) {
            viewHolder?.getView<ImageView>(R.id.img_arrow)?.let {
                arrowRotate(it, false) {
                    super.onCollapse(viewHolder)
                }
            }

        }
    }

    private fun arrowRotate(target: View, toDown: Boolean, action: () -> Unit) {
        // The rotation direction is mirrored when the setting flag is on
        val anim: Animation = if (AppSettings.getInstance().languageSupported != toDown) {
            AnimationUtils.loadAnimation(APP.getAppContext(), R.anim.rotate_positive)
        } else {
            AnimationUtils.loadAnimation(APP.getAppContext(), R.anim.rotate_negative)
        }
        // The action runs only at animation end, so the base expand or collapse waits until the
        // rotation finishes.
        anim.setAnimationListener(ArrowAnimationEndListener(action))

        target.animation = anim
        target.startAnimation(anim)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder) {
        // Uses the application context if the delegate has no context. The delegate and
        // itemManager must not be null.
        val ct = itemManager!!.delegate!!.context ?: APP.getAppContext()
        val config = ServerConfig.instance
        viewHolder.setText(R.id.tv_name, config.countryName(ct, data!!.countryCode))
        // All three tags are hidden first, so a holder that is bound again shows only the tags
        // that this data selects.
        viewHolder.setVisible(R.id.img_tag_vip, false)
        viewHolder.setVisible(R.id.img_tag_limit, false)
        viewHolder.setVisible(R.id.img_tag_free, false)
        if (!data!!.isSpecial) {
            // When isCurrentPro is set, every non-special country shows only the VIP tag, whatever
            // its tags list holds.
            if (CityItem.isCurrentPro) {
                viewHolder.setVisible(R.id.img_tag_vip, true)
            } else {
                data!!.tags?.let {
                    // The order of checks matters. Premium together with limit shows both tags;
                    // otherwise only the first match among premium, limit and free is shown. For
                    // example, [free, limit] shows just the limit tag, and null tags show nothing.
                    if (it.contains("premium") && it.contains("limit")) {
                        viewHolder.setVisible(R.id.img_tag_vip, true)
                        viewHolder.setVisible(R.id.img_tag_limit, true)
                    } else if (it.contains("premium")) {
                        viewHolder.setVisible(R.id.img_tag_vip, true)
                    } else if (it.contains("limit")) {
                        viewHolder.setVisible(R.id.img_tag_limit, true)
                    } else if (it.contains("free")) {
                        viewHolder.setVisible(R.id.img_tag_free, true)
                    }
                }
            }
        }
        // SMART gets a fixed icon, no arrow and a blank speed. It returns before flag loading, so
        // speedMs is never shown for it.
        if (data!!.countryCode == "SMART") {
            viewHolder.getView<ImageView>(R.id.img_icon).setImageResource(R.mipmap.nf_smart_server)
            viewHolder.setVisible(R.id.img_arrow, false)
            viewHolder.setText(R.id.tv_speed, "")
            return
        }
        val countryCode = data!!.countryCode
        // Codes containing SuperCharge use a bundled icon; every other code loads its flag through
        // Glide.
        if (countryCode.contains("SuperCharge")) {
            viewHolder.getView<ImageView>(R.id.img_icon).setImageResource(R.mipmap.nf_super_charge)
        } else {
            Glide.with(ct)
                .load(config.flagResource(countryCode))
                .into(viewHolder.getView(R.id.img_icon))
        }
        // The arrow shows only for rows that can have children. It points down while expanded and
        // right while collapsed.
        if (data!!.isSpecial || data?.onlyOneCity == null) {
            viewHolder.setVisible(R.id.img_arrow, true)
            if (isExpand()) {
                viewHolder.setImageResource(R.id.img_arrow, R.drawable.arrow_down)
            } else {
                viewHolder.setImageResource(R.id.img_arrow, R.drawable.arrow_right)
            }
        } else {
            viewHolder.setVisible(R.id.img_arrow, false)
        }
        // 9999 clears the text. Exactly 5000, and anything at 600 or above, shows the slow string
        // in grey. Values below 600 show milliseconds in dark grey, so 450 shows "450 ms".
        if (CityItem.isShowingSpeed) {
            if (data!!.speedMs == 9999) {
                viewHolder.setText(R.id.tv_speed, "")
            } else if (data!!.speedMs == 5000) {
                viewHolder.setTextWithColor(
                    R.id.tv_speed,
                    APP.getAppContext().getString(R.string.slow),
                    0xFF9B9B9B.toInt()
                )
            } else if (data!!.speedMs < 300) {
                viewHolder.setTextWithColor(
                    R.id.tv_speed,
                    data!!.speedMs.toString() + " ms",
                    0xFF3A3A3A.toInt()
                )
            } else if (data!!.speedMs < 600) {
                viewHolder.setTextWithColor(
                    R.id.tv_speed,
                    data!!.speedMs.toString() + " ms",
                    0xFF3A3A3A.toInt()
                )
            } else {
                viewHolder.setTextWithColor(
                    R.id.tv_speed,
                    APP.getAppContext().getString(R.string.slow),
                    0xFF9B9B9B.toInt()
                )
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.layout_item_country
}
