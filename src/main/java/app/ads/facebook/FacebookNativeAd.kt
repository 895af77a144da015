/*
 * Adapts a loaded Facebook Audience Network native ad to the NativeAd2 interface. The bind methods
 * fill text views and collect two MediaView references, mediaView and iconMedia. registerView and
 * registerViews later pass both to registerViewForInteraction. For that reason bindMedia and
 * bindCallToAction must run before registering, or those views are passed as null. SDK exceptions
 * during registration and during icon setup are swallowed.
 */
package app.ads.facebook

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import app.ad.config.NativeAdConfig
import app.ads.base.NativeAd2
import com.facebook.ads.AdOptionsView
import com.facebook.ads.MediaView
import com.facebook.ads.NativeAd
import com.facebook.ads.NativeAdLayout
import com.facebook.ads.NativeAdListener

class FacebookNativeAd(adPosition: String, slot: Int) : NativeAd2(adPosition,slot) {

    @JvmField var nativeAd: NativeAd? = null
    var mediaView: MediaView? = null
    var iconMedia: MediaView? = null
    @JvmField var adControl: NativeAdConfig? = null


    override fun onDestroy() {
        nativeAd?.destroy()
    }

    override fun getAdData(): NativeAdConfig? {
        return adControl
    }

    override fun getAdvertiserName(): String {
        return "fb"
    }

    val listener: NativeAdListener = NativeListener(this)

    override fun registerView(view: View) {
        try {
            nativeAd?.registerViewForInteraction(view, mediaView, iconMedia)
        } catch (e: Exception) {
        }
    }

    override fun registerViews(adLayout: View?, viewList: List<View>) {
        if (adLayout == null) return
        // Returns silently when the layout or the ad is missing. A non-empty list is passed as the
        // clickable views; an empty list uses the overload without it.
        val ad = nativeAd ?: return
        try {
            if (viewList.isNotEmpty())
                ad.registerViewForInteraction(adLayout, mediaView, iconMedia, viewList)
            else
                ad.registerViewForInteraction(adLayout, mediaView, iconMedia)
        } catch (e: Exception) {
        }
    }

    override fun render(context: Context, adLayout: View?, adChoicesViewContainer: FrameLayout) {
        // Without a NativeAdLayout or a loaded ad, the container is left untouched and is not even
        // cleared.
        if (adLayout !is NativeAdLayout) return
        val ad = nativeAd?: return
        val adOptionsView = AdOptionsView(context, ad, adLayout)
        adChoicesViewContainer.removeAllViews()
        adChoicesViewContainer.addView(adOptionsView, 0)
    }

    override fun bindIcon(adLayout: View?, view: View) {
        val ad = nativeAd ?: return
        // Sets only the call-to-action text; the view's visibility is left as it is.
        if (view is TextView) {
            view.text = ad.adCallToAction
        } else if (view is Button) {
            view.text = ad.adCallToAction
        }
    }

    override fun bindHeadline(adLayout: View?, textView: TextView) {
        val ad = nativeAd ?: return
        textView.text = ad.adBodyText
    }

    override fun bindMedia(adLayout: View?, imageView: View) {
        try {
            // Builds a new MediaView and appends it to the given view's parent with the same
            // layout params, leaving the original view in place; each call adds another one.
            iconMedia = MediaView(imageView.getContext())
            val parent = imageView.parent as ViewGroup
            parent.addView(iconMedia, imageView.layoutParams)
        } catch (e: Exception) {
        }
    }

    override fun bindCallToAction(adLayout: View?, mediaView: View) {
        if (mediaView !is MediaView) return
        // Only stores the reference for later registration; a non-MediaView argument keeps the
        // previous value.
        this.mediaView = mediaView
    }


    override fun bindBody(adLayout: View?, textView: TextView) {
        val ad = nativeAd ?: return
        textView.text = ad.adHeadline
    }
}
