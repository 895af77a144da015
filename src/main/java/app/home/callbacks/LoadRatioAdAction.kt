/*
 * Hides the ad parent view and requests a "ratio" ad from AdCache, with a ShowNativeAdAction
 * wrapped in the listener for that ad slot.
 */
package app.home.callbacks

import android.view.View
import com.torbelia.proxy.fast.ad.AdFrameLayout
import com.torbelia.proxy.fast.base.APP
import ads.cache.AdCache
import ads.fullscreen.CallbackAdListener
import vpn.fastvpn.freevpn.R

class LoadRatioAdAction (val adParentView: View) : (Any?) -> Any
	{

    override fun invoke(obj: Any?): Any {
		val presenter = obj as ConnectPresenter
		val adFrame =  adParentView.findViewById<View>(R.id.ad_container) as AdFrameLayout
		// The slot stays hidden unless ShowNativeAdAction later makes it visible for a native ad.
		adParentView.visibility = View.GONE

		val showNativeAd =  ShowNativeAdAction(presenter, adParentView, adFrame, "ratio")
		AdCache.instance.loadAd(APP.context, "ratio", CallbackAdListener(showNativeAd))
		return Unit
	}
}
