/*
 * Handles the pick of a city by building a result intent with the city's name, action name, tag,
 * country code, id, special fields and whether smart mode was chosen. With no connection it hands
 * the intent straight to ConnectResultLambda. While connected it shows a panel inflated from a
 * stub asking to disconnect and change server; its confirm button gets a WelcomeAction built from
 * this lambda and the intent, and its cancel button gets a HideBannerClickListener. Non-pro users
 * also get an ad area in that panel.
 */
package app.location.smart

import android.content.Intent
import android.view.View
import android.view.ViewStub
import android.widget.TextView
import com.torbelia.proxy.fast.location.item.ContinentMode
import com.torbelia.proxy.fast.location.ui.ServerActivity
import kotlin.jvm.internal.Lambda
import unnamed.WelcomeAction
import vpn.fastvpn.freevpn.R
import app.config3.ProxyEnvironment

class ServerSelectLambda(
    val listener: ServerActivity.CityClickHandler,
    val city: ContinentMode.CountryMode.CityMode,
    val serverTag: String,
    val connectResult: ConnectResultLambda,
) : Lambda<Unit>(1),
    Function1<Boolean, Unit> {
    override fun invoke(smart: Boolean) {
        val intent = Intent()
        intent.putExtra("key_server", city.cityName)
        intent.putExtra("key_action_name", city.actionName)
        intent.putExtra("key_server_tag", serverTag)
        intent.putExtra("key_country_code", city.countryCode)
        intent.putExtra("key_location_id", city.uuid)
        intent.putExtra("key_city_special", city.isSpecial)
        intent.putExtra("key_special_flag", city.preIconUrl)
        intent.putExtra("key_select_smart", smart)
        if (ProxyEnvironment.instance.isConnected()) {
            // Only non-pro users get key_choose_not_connect set to true; for pro users the extra
            // is absent.
            if (!listener.activity.proMode) {
                intent.putExtra("key_choose_not_connect", true)
            }
            val activity = listener.activity
            val confirmAction = WelcomeAction(2, this, intent)
            // A ViewStub can be inflated only once, so the panel, its text and its cancel listener
            // are set up on first use and extraView is reused afterwards.
            if (activity.extraView == null) {
                activity.extraView = activity.findViewById<View>(R.id.stub_switch_ad)
                    .let { it as ViewStub }
                    .inflate()
                activity.extraView!!.findViewById<TextView>(R.id.dialog_content)
                    .setText(activity.getString(R.string.disconnect_change_server))
                activity.extraView!!.visibility = View.VISIBLE
                activity.extraView!!.findViewById<TextView>(R.id.btn_i_cancel)
                    .setOnClickListener(HideBannerClickListener(activity))
            }
            // The confirm listener is reattached on every call so it carries this call's intent
            // rather than the one from the first inflation.
            activity.extraView!!.findViewById<TextView>(R.id.btn_i_confirm)
                .setOnClickListener(ActionClickListener(activity, confirmAction))
            activity.extraView!!.visibility = View.VISIBLE
            // Pro users get the ad area hidden; others have the presenter fill layout_ad through
            // RatioSetterLambdaB.
            if (activity.proMode) {
                activity.extraView!!.findViewById<View>(R.id.layout_ad).visibility = View.GONE
            } else {

                val view = activity.extraView!!.findViewById<View>(R.id.layout_ad)
                activity.withPresenter(RatioSetterLambdaB(view))
            }
        } else {
            connectResult.invoke(intent)
        }
    }
}
