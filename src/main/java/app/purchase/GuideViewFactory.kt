/*
 * Builds one guide page from a title, subtitle and image resource, inflating layout_guide anew on
 * every call.
 */
package app.purchase

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.torbelia.proxy.fast.purchase.ui.GuidanceActivity
import vpn.fastvpn.freevpn.R

class GuideViewFactory(private val activity: GuidanceActivity) :
    Function3<String, String, Int, View> {
    override fun invoke(
        title: String,
        viceTitle: String,
        imageResid: Int
    ): View {
        // Inflated with no parent, so the root's layout_ attributes are dropped, and the container
        // the caller adds it to supplies default params.
        val view = activity.layoutInflater.inflate(R.layout.layout_guide, null)
        view.findViewById<TextView>(R.id.tv_title).text = title
        view.findViewById<TextView>(R.id.tv_vice_title).text = viceTitle
        view.findViewById<ImageView>(R.id.img_content).setImageResource(imageResid)
        return view
    }
}
