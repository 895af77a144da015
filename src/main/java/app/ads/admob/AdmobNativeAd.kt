/*
 * Adapts a loaded AdMob unified native ad to the NativeAd2 interface. Each bind method copies one
 * asset from nativeAd into a supplied view and makes it visible. When the layout is a
 * UnifiedNativeAdView, the method also assigns the view to the matching asset slot of that layout.
 * Registration attaches the ad to the layout and strips click listeners from views that should not
 * take clicks. nativeAd and adControl are public fields set by outside code and read by every
 * method, so they must be filled before binding.
 */
package app.ads.admob

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import app.ad.config.NativeAdConfig
import app.ads.base.NativeAd2
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.formats.MediaView
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.android.gms.ads.formats.UnifiedNativeAdView

class AdmobNativeAd(adPosition: String, slot: Int) : NativeAd2(adPosition, slot) {

    @JvmField var nativeAd: UnifiedNativeAd? = null
    @JvmField var adControl: NativeAdConfig? = null


    override fun onDestroy() {
        // Does nothing when no ad was loaded, and the field keeps its reference after destroy.
        nativeAd?.destroy()
    }

    override fun getAdData(): NativeAdConfig? {
        return adControl
    }

    override fun getAdvertiserName(): String {
        // Returns "fb" when the ad's extras carry a "social_context" key, otherwise "admob"; a
        // null ad or null extras also gives "admob".
        return if (nativeAd?.extras?.containsKey("social_context") == true) "fb" else "admob"
    }

    val listener: AdListener = NativeAdListener2(this)

    override fun registerView(view: View) {
        if (view is UnifiedNativeAdView) {
            view.nativeAd = nativeAd
        }
    }

    override fun registerViews(adLayout: View?, viewList: List<View>) {
        if (adLayout is UnifiedNativeAdView) {
            adLayout.nativeAd = nativeAd
        }
        // The last child of the layout is the AdChoices view; it and the clickable views keep their listeners.
        if (viewList.isNotEmpty()) {
            // adLayout must be a non-null ViewGroup whenever viewList is non-empty, since this
            // cast throws otherwise.
            val adChoicesView: View = (adLayout as ViewGroup).getChildAt(adLayout.childCount - 1)
            clearClickListeners(adLayout, viewList, adChoicesView)
        }
    }

    /**
     * remove all clickListener of [view]'s child or child's child...
     * except the [view] in the mClickables list
     * @param mClickables views that needs click listener.
     * @param except will be skipped.
     */
    fun clearClickListeners(view: View, mClickables: List<View>, except: View) {
        // Returning here skips the whole subtree, so the children of the excepted view and of the
        // clickable views keep their listeners too.
        if (view == except) {
            return  //skip the except
        }
        if (mClickables.contains(view)) {
            return  //skip the mClickables
        }
        view.setOnClickListener(null)
        if (view !is ViewGroup) {
            return
        }
        for (i in 0 until view.childCount) {
            val v = view.getChildAt(i)
            clearClickListeners(v, mClickables, except)
        }
    }

    override fun render(context: Context, adLayout: View?, adChoicesViewContainer: FrameLayout) {
        // Only empties the container; no AdChoices view is added here.
        adChoicesViewContainer.removeAllViews()
    }

    override fun bindIcon(adLayout: View?, view: View) {
        if (view is TextView) {
            // Fills the view with the call-to-action text, not an icon; with no loaded ad the text
            // is set to null.
            view.text = nativeAd?.callToAction
        } else if (view is Button) {
            view.text = nativeAd?.callToAction
        }
        view.visibility = View.VISIBLE
        if (adLayout is UnifiedNativeAdView) {
            adLayout.callToActionView = view
        }
    }

    override fun bindHeadline(adLayout: View?, textView: TextView) {
        // Writes the ad body and registers the view as the layout's body asset.
        textView.text = nativeAd?.body
        textView.visibility = View.VISIBLE
        if (adLayout is UnifiedNativeAdView) {
            adLayout.bodyView = textView
        }
    }

    override fun bindMedia(adLayout: View?, imageView: View) {
        // Throws ClassCastException unless the view is an ImageView; the view receives the ad's
        // icon drawable and becomes the icon asset.
        val image = imageView as ImageView
        image.setImageDrawable(nativeAd?.icon?.drawable)
        image.visibility = View.VISIBLE
        if (adLayout is UnifiedNativeAdView) {
            adLayout.iconView = imageView
        }
    }

    override fun bindCallToAction(adLayout: View?, mediaView: View) {
        // Arguments that are not a MediaView are ignored; otherwise the view shows the ad's media
        // content and becomes the media asset.
        if (mediaView !is MediaView) {
            return
        }
        val media = mediaView
        media.setMediaContent(nativeAd?.mediaContent)
        media.visibility = View.VISIBLE
        if (adLayout is UnifiedNativeAdView) {
            adLayout.mediaView = media
        }
    }

    override fun bindBody(adLayout: View?, textView: TextView) {
        // Writes the ad headline and registers the view as the layout's headline asset.
        textView.text = nativeAd?.headline
        textView.visibility = View.VISIBLE
        if (adLayout is UnifiedNativeAdView) {
            adLayout.headlineView = textView
        }
    }
}
