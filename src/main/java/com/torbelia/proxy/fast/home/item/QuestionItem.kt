package com.torbelia.proxy.fast.home.item

import android.widget.ImageView

import androidx.annotation.Keep

import vpn.fastvpn.freevpn.R

import app.home.tree.QuestionNode
import com.torbelia.proxy.fast.location.view.treerecyclerview.ItemHelperFactory
import com.torbelia.proxy.fast.location.view.treerecyclerview.ViewHolder as ItemViewHolder
import com.torbelia.proxy.fast.location.view.treerecyclerview.ExpandableItem
import com.torbelia.proxy.fast.location.view.treerecyclerview.ListItem

@Keep
class QuestionItem() : ExpandableItem<QuestionNode>() {
    override fun getLayoutId(): Int {
        return R.layout.layout_item_question
    }

    override fun onBindViewHolder(viewHolder: ItemViewHolder) {
        viewHolder.setText(R.id.tv_question, data.title)
        // Sets the arrow on every rebind. onExpand and onCollapse also switch it at once for the
        // bound holder.
        if (isExpand()) {
            viewHolder.setImageResource(
                R.id.img_question_arrow, R.drawable.arrow_down
            )
        } else {
            viewHolder.setImageResource(
                R.id.img_question_arrow, R.drawable.arrow_right
            )
        }
        // A checked question hides its divider line.
        if (data.checked) {
            viewHolder.setVisible(R.id.view_line, false)
        } else {
            viewHolder.setVisible(R.id.view_line, true)
        }
    }

    override fun onCollapse(holder: ItemViewHolder?) {
        super.onCollapse(holder)
        arrowRotate(holder, false)
    }

    override fun onExpand(holder: ItemViewHolder?) {
        super.onExpand(holder)
        arrowRotate(holder, true)
    }

    override fun initChildList(data: QuestionNode?): MutableList<ListItem<Any>> {
        // data must not be null, or this throws. Child items are built from the answer with this
        // item as parent.
        return ItemHelperFactory.createItems(data!!.answers, this)
    }

    private fun arrowRotate(holder: ItemViewHolder?, toDown: Boolean) {
        // A null holder yields a null image, so the arrow is left unchanged.
        val image = holder?.getView(R.id.img_question_arrow) as ImageView?
        if (toDown) {
            image?.setImageResource(R.drawable.arrow_down)
        } else {
            image?.setImageResource(R.drawable.arrow_right)
        }
    }
}
