/*
 * Prepares one protocol row on the protocol screen. Its radio button gets the activity as click
 * listener and is appended to protocolButtons. Then default visibilities are set, and the row is
 * matched by reference against five known row views to fill in its name, tag, id and speed and
 * encryption star images. The mode_c row also shows a domain group, wires its OK button and help
 * icon to the activity and hands its EditText to domainInput. Binding the same row twice adds its
 * button to protocolButtons twice.
 */
package app.proxy.ui

import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import com.torbelia.proxy.fast.slide.ProtocolActivity
import vpn.fastvpn.freevpn.R

class ProtocolViewBinder(
    private val activity: ProtocolActivity
) : (View) -> Unit {

    fun bindItem(item: View) = invoke(item)

    override fun invoke(item: View) {
        val radioButton: RadioButton = item.findViewById<RadioButton>(R.id.radio_btn).apply {
            activity.also {
                setOnClickListener(it)
                it.protocolButtons.add(this)
            }
        }
        // Defaults for every row: star group shown, domain group and help icon hidden; the
        // branches below override them per row.
        item.findViewById<Group>(R.id.group_speed_encrypt).visibility = View.VISIBLE
        item.findViewById<Group>(R.id.group_domains).visibility = View.GONE
        item.findViewById<ImageView>(R.id.mode_doubt).visibility = View.GONE
        // An item that matches none of the five rows keeps only these defaults, with no tag, and
        // its button keeps the id radio_btn.
        when (item) {
            // The auto row hides the star group again and is tagged mode_auto rather than with a
            // letter.
            activity.findViewById<View>(R.id.mode_auto) -> {
                (activity.findViewById<View>(R.id.mode_auto).findViewById<TextView>(R.id.mode_name)).text =
                    activity.getString(R.string.auto)
                activity.findViewById<View>(R.id.mode_auto).findViewById<Group>(R.id.group_speed_encrypt).visibility =
                    View.GONE
                radioButton.tag = "mode_auto"
                // Each row's button starts out with the same id, radio_btn; a distinct id per row
                // makes each one unique on the screen.
                radioButton.id = R.id.protocol_auto
            }
            // Star images as speed/encryption: A five/three, B three/four, C four/four, D
            // three/five.
            activity.findViewById<View>(R.id.mode_a) -> {
                (activity.findViewById<View>(R.id.mode_a).findViewById<TextView>(R.id.mode_name)).text =
                    activity.getString(R.string.mode_a)
                radioButton.tag = "A"
                radioButton.id = R.id.protocol_a
                activity.findViewById<View>(R.id.mode_a).findViewById<ImageView>(R.id.img_speed)
                    .setImageResource(R.mipmap.stars_five)
                activity.findViewById<View>(R.id.mode_a).findViewById<ImageView>(R.id.img_encrypt)
                    .setImageResource(R.mipmap.stars_three)
            }
            activity.findViewById<View>(R.id.mode_b) -> {
                (activity.findViewById<View>(R.id.mode_b).findViewById<TextView>(R.id.mode_name)).text =
                    activity.getString(R.string.mode_b)
                radioButton.tag = "B"
                radioButton.id = R.id.protocol_b
                activity.findViewById<View>(R.id.mode_b).findViewById<ImageView>(R.id.img_speed)
                    .setImageResource(R.mipmap.stars_three)
                activity.findViewById<View>(R.id.mode_b).findViewById<ImageView>(R.id.img_encrypt)
                    .setImageResource(R.mipmap.stars_four)
            }
            activity.findViewById<View>(R.id.mode_c) -> {
                (activity.findViewById<View>(R.id.mode_c).findViewById<TextView>(R.id.mode_name)).text =
                    activity.getString(R.string.mode_c)
                // Only the C row turns the domain group and help icon back on.
                activity.findViewById<View>(R.id.mode_c).findViewById<Group>(R.id.group_domains).visibility =
                    View.VISIBLE
                activity.findViewById<View>(R.id.mode_c).findViewById<ImageView>(R.id.mode_doubt).visibility =
                    View.VISIBLE
                radioButton.tag = "C"
                radioButton.id = R.id.protocol_c
                activity.findViewById<View>(R.id.mode_c).findViewById<ImageView>(R.id.img_speed)
                    .setImageResource(R.mipmap.stars_four)
                activity.findViewById<View>(R.id.mode_c).findViewById<ImageView>(R.id.img_encrypt)
                    .setImageResource(R.mipmap.stars_four)
                // The activity handles clicks on C's OK button and help icon, as it does for the
                // radio buttons.
                activity.findViewById<View>(R.id.mode_c).findViewById<TextView>(R.id.txt_ok)
                    .setOnClickListener(activity)
                activity.findViewById<View>(R.id.mode_c).findViewById<ImageView>(R.id.mode_doubt)
                    .setOnClickListener(activity)
                // domainInput is set only when the C row is bound.
                activity.domainInput =
                    activity.findViewById<View>(R.id.mode_c).findViewById<EditText>(R.id.et_domain)
            }
            activity.findViewById<View>(R.id.mode_d) -> {
                (activity.findViewById<View>(R.id.mode_d).findViewById<TextView>(R.id.mode_name)).text =
                    activity.getString(R.string.mode_d)
                radioButton.tag = "D"
                radioButton.id = R.id.protocol_d
                activity.findViewById<View>(R.id.mode_d).findViewById<ImageView>(R.id.img_speed)
                    .setImageResource(R.mipmap.stars_three)
                activity.findViewById<View>(R.id.mode_d).findViewById<ImageView>(R.id.img_encrypt)
                    .setImageResource(R.mipmap.stars_five)
            }
        }
    }

}
