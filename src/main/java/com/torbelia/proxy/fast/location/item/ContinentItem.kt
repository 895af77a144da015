/*
 * Expandable continent row whose arrow icon turns before the expand or collapse happens. onExpand
 * and onCollapse start the rotation and pass the base-class call as its end callback. As a result,
 * children are shown or hidden only after the arrow has finished turning.
 */
package com.torbelia.proxy.fast.location.item

import android.view.View
import android.view.animation.AnimationUtils
import androidx.annotation.Keep
import app.feedback.AppSettings
import com.torbelia.proxy.fast.location.view.treerecyclerview.ExpandableItem
import com.torbelia.proxy.fast.location.view.treerecyclerview.ItemHelperFactory
import com.torbelia.proxy.fast.location.view.treerecyclerview.ListItem
import com.torbelia.proxy.fast.location.view.treerecyclerview.ViewHolder
import com.torbelia.proxy.fast.base.APP
import vpn.fastvpn.freevpn.R

@Keep
class ContinentItem : ExpandableItem<ContinentMode>() {

    override fun onBindViewHolder(viewHolder: ViewHolder) {
        throw NullPointerException()
    }

    private fun arrowRotate(target: View, toDown:Boolean, action: () -> Unit) {
        val appSettings = AppSettings.getInstance()
        // The direction flips with languageSupported: when it is on, expanding uses
        // rotate_negative and collapsing uses rotate_positive; when it is off, the two swap.
        val anim = if ((appSettings.languageSupported && !toDown) || (!appSettings.languageSupported && toDown)) {
            AnimationUtils.loadAnimation(APP.getAppContext(), R.anim.rotate_positive)
        } else {
            AnimationUtils.loadAnimation(APP.getAppContext(), R.anim.rotate_negative)
        }
        anim.setAnimationListener(ArrowRotateListener(action))
        target.animation = anim
        target.startAnimation(anim)
    }

    override fun onCollapse(viewHolder: ViewHolder?) {
        // If the holder or the arrow view is missing, no animation starts and the base collapse is
        // never called; onExpand behaves the same way.
        viewHolder?.getImageView(R.id.img_arrow)?.also {
            arrowRotate(it, false) {
                super.onCollapse(viewHolder)
            }
        }
    }

    override fun onExpand(viewHolder: ViewHolder?) {
        viewHolder?.getImageView(R.id.img_arrow)?.also {
            arrowRotate(it, true) {
                super.onExpand(viewHolder)
            }
        }
    }

    override fun initChildList(data: ContinentMode?): MutableList<ListItem<Any>> {
        if (data != null) {
            throw NullPointerException()
        }
        val list = ItemHelperFactory.createItems(null, this)
        return list
    }

    override fun getLayoutId(): Int {
        return R.layout.layout_item_continent
    }
}
