package com.torbelia.proxy.fast.home.item

import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.URLSpan
import android.text.util.Linkify
import android.view.View
import android.widget.TextView

import androidx.annotation.Keep

import com.torbelia.proxy.fast.base.APP

import vpn.fastvpn.freevpn.R

import app.home.tree.AnswerNode
import app.support.helper.SupportHelper
import app.utils.DisplayUtils
import com.torbelia.proxy.fast.location.view.treerecyclerview.ViewHolder as ItemViewHolder
import com.torbelia.proxy.fast.location.view.treerecyclerview.ListItem

/**
 * Builds the answer text of an expandable FAQ entry. It may hold a tappable "contact us" span plus
 * auto-detected links.
 */
@Keep
class AnswerItem() : ListItem<AnswerNode>() {
    /**
     * Resolved once, when the item is created. The answer must contain this exact string, case
     * included, to get the contact span.
     */
    private val constContactUS = APP.context.getString(R.string.contact_us_small)

    override fun onBindViewHolder(viewHolder: ItemViewHolder) {
        val content = data.answerText
        if (TextUtils.isEmpty(content)) {
            viewHolder.setText(R.id.tv_content, "")
        } else {
            val ssb = SpannableString(content)
            if (content.contains(constContactUS)) {
                // indexOf returns the first occurrence, so only that one becomes clickable.
                val start = content.indexOf(constContactUS)
                ssb.setSpan(
                    ContactClickSpan(),
                    start,
                    start + constContactUS.length,
                    Spanned.SPAN_INCLUSIVE_INCLUSIVE
                )
            }
            // Runs after the contact span is set. ContactClickSpan is not a URLSpan, so the
            // colouring loop below skips it; its colour comes from updateDrawState instead.
            Linkify.addLinks(ssb, Linkify.ALL)
            // If colouring fails, the text and links are still shown, only without the blue
            // colour.
            try {
                val spans = ssb.getSpans(0, content.length, URLSpan::class.java)
                for (i in spans.indices) {
                    ssb.setSpan(
                        ForegroundColorSpan(
                            DisplayUtils.getColorCompat(
                                APP.context,
                                R.color.home_blue_text
                            )
                        ),
                        ssb.getSpanStart(spans[i]),
                        ssb.getSpanEnd(spans[i]),
                        Spanned.SPAN_INCLUSIVE_INCLUSIVE
                    )
                }
            } catch (e: Exception) {
            }
            val tv = viewHolder.getView(R.id.tv_content) as TextView
            // Without LinkMovementMethod, taps on the spans never reach onClick.
            tv.movementMethod = LinkMovementMethod.getInstance()
            tv.text = ssb
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.layout_item_answer
    }

    inner class ContactClickSpan : ClickableSpan() {
        override fun onClick(widget: View) {
            // Uses the app context when the adapter has no context.
            SupportHelper.sendEmail(itemManager.adapter.context ?: APP.context)
        }

        /**
         * super is not called, so the default underline and link colour are not applied.
         */
        override fun updateDrawState(ds: TextPaint) {
            ds.color = DisplayUtils.getColorCompat(APP.context, R.color.home_blue_text)
        }
    }
}
