/*
 * Binds a loaded ad into a native ad slot. It first asks the presenter, on the UI thread, for a
 * flag. Unless the flag is true, it makes adView and adFrame visible and registers the ad's views.
 * A true flag sends the ad back into AdCache under adPosition.
 */
package app.home.callbacks

import android.view.View
import app.ads.base.BaseAd
import app.ads.base.NativeAd2 as NativeAd
import com.torbelia.proxy.fast.ad.AdFrameLayout
import ads.cache.AdCache
import unnamed.MainActivityGetter
import unnamed.ViewCollectLambda
import vpn.fastvpn.freevpn.R

class ShowNativeAdAction (val presenter: ConnectPresenter, val adView: View, val adFrame: AdFrameLayout, val adPosition: String) : (Any?) -> Any
	{

    override fun invoke(obj: Any?): Any {
		val ad = obj as BaseAd
		// A null result is not true, so a null result still lets the ad be shown.
		val skipShow = presenter.runOnUiThreadAndWait(MainActivityGetter.pageFieldAlt) as Boolean?
		if (skipShow != true)
			{
				// A non-native ad is dropped here; it is neither shown nor cached.
				if (ad !is NativeAd)
					return Unit

				adView.visibility = View.VISIBLE

				adFrame.visibility = View.VISIBLE
				val clickableViews = ArrayList<View?>()

				ViewCollectLambda(0, clickableViews)
				adFrame.setAd(ad)
				adFrame.showAdChoice(R.id.ad_choice)
				adFrame.registerTitleView(R.id.ad_title)
				adFrame.registerDescriptionView(R.id.ad_desc)
				adFrame.registerMediaView(R.id.ad_media_view)
				adFrame.registerIconView(R.id.ad_icon)
				adFrame.registerActionView(R.id.ad_action)
				adFrame.release()
			}
		else
			{
				AdCache.instance.cacheAd(adPosition, ad)
			}
		return Unit
	}
}
