/*
 * Ad listener for the result screen. If ResultActivity is neither paused nor destroyed, it reveals
 * layout_ad and binds the ad into the AdFrameLayout by registering the choice, title, description,
 * media, icon and action views. Otherwise the ad goes back into AdCache under "sing".
 */
package app.home.callbacks

import android.view.View
import ads.cache.AdCache
import ads.listener.AdListener2
import app.ads.base.BaseAd
import app.ads.base.NativeAd2 as NativeAd
import com.torbelia.proxy.fast.ad.AdFrameLayout
import com.torbelia.proxy.fast.home.ui.ResultActivity
import unnamed.ViewCollectLambda
import vpn.fastvpn.freevpn.R

class ResultAdCallback(val resultActivity: ResultActivity) : AdListener2()
	{

    override fun onAdLoaded(baseAd: BaseAd, fromCache: Boolean) {
		if (!resultActivity.paused && !resultActivity.isDestroyed)
			{
				val adLayout =  resultActivity.findViewById<View>(R.id.layout_ad)
				adLayout.visibility = View.VISIBLE

				val adFrame =  resultActivity.findViewById<View>(R.id.ad_container) as AdFrameLayout
				val clickableViews = ArrayList<View?>()

				ViewCollectLambda(1, clickableViews)
				// Only a NativeAd2 passes this cast, and release() on the frame runs after every
				// view is registered.
				adFrame.setAd(baseAd as NativeAd)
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
				AdCache.instance.cacheAd("sing", baseAd)
			}
	}
}
