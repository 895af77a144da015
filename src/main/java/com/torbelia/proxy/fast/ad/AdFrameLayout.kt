/*
 * Hosts one native ad inside a FrameLayout: setAd stores the ad and makes child 0 a wrapper view
 * matching the ad's type, moving the layout's other children into it. The register methods and
 * showAdChoice then look up child views by id and pass each one, together with that wrapper, to a
 * bind call on the ad, so setAd must run before them. registerMediaView also resizes or replaces
 * the media view depending on the ad type, and registerClickableViews hands the chosen views to
 * the ad for click handling.
 */
package com.torbelia.proxy.fast.ad

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.IdRes
import app.ads.base.NativeAd2
import app.ads.admob.AdmobNativeAd
import app.ads.facebook.FacebookNativeAd
import app.utils.DisplayUtils
import com.facebook.ads.NativeAdLayout
import com.google.android.gms.ads.formats.MediaView
import com.google.android.gms.ads.formats.UnifiedNativeAdView

class AdFrameLayout : FrameLayout {
  companion object {
    val defaultVisibility = View.VISIBLE
  }

  /**
   * Child 0, which is the ad wrapper once setAd has run; every bind call on the ad receives it.
   */
  private val parentView: View
    get() = getChildAt(0)

  var adProvider: NativeAd2? = null
  constructor(context: Context) : super(context)
  constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
  constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
      context, attrs, defStyleAttr)

  /*
  * 显示广告来源
  * */
  fun showAdChoice(@IdRes id: Int) {
    // With no ad set this returns without touching the layout, so the choice container keeps its
    // inflated visibility.
    adProvider?: return
    val layout = findViewById<FrameLayout>(id)
    layout.visibility = defaultVisibility
    adProvider?.render(context, parentView, layout )
  }

  /*
  * action按钮, 点击即可跳转
  * */
  fun registerActionView(@IdRes id: Int): View {
    val view = findViewById<View>(id)
    adProvider?.bindIcon(parentView, view)
    return view
  }

  /*
  * 描述文字
  * */
  fun registerDescriptionView(@IdRes id: Int): View {
    val view = findViewById<TextView>(id)
    adProvider?.bindHeadline(parentView, view)
    return view
  }

  /*
  * 广告方icon ad.icon
  * */
  fun registerIconView(@IdRes id: Int): View {
    val view = findViewById<ImageView>(id)
    adProvider?.bindMedia(parentView, view)
    return view
  }

  /*
  * media view ad.video
  * */
  fun registerMediaView(@IdRes id: Int): View {
    // This is a var because the Facebook branch swaps in a newly created view, and that view is
    // the one bound and returned.
    var view = findViewById<View>(id)
    when (adProvider) {
      is AdmobNativeAd -> {
        view.applyAspectRatio()
      }
      is FacebookNativeAd -> {
        // This throws ClassCastException unless the view under this id is the Play services
        // MediaView. The Facebook MediaView is then added to the same parent with the same layout
        // params, and the original is hidden.
        view as MediaView
        val fm = view.parent as ViewGroup
        com.facebook.ads.MediaView(view.context).also {
          it.layoutParams = view.layoutParams
          it.visibility = VISIBLE
          fm.addView(it)
        }.let {
          view.visibility = GONE
          view = it
        }
      }
    }
    adProvider?.bindCallToAction(parentView, view)
    return view
  }

  /*
  * titles ad.title
  * */
  fun registerTitleView(@IdRes id: Int): View {
    val view = findViewById<TextView>(id)
    adProvider?.bindBody(parentView, view)
    return view
  }

  fun release() {
    adProvider?: return
    adProvider?.registerView(getChildAt(0))
  }

  fun registerClickableViews(viewList: List<View>) {
    adProvider?: return
    adProvider?.registerViews(getChildAt(0), viewList)
  }

  fun <T : View> T.applyAspectRatio(): T {
    val height = height
    val width = width
    if (width <= 0 || height <= 0) {
      // Size not known yet: retry once the view has been laid out
      DisplayUtils.addOnGlobalLayoutListener2(this@AdFrameLayout.context, this) {
        applyAspectRatio()
        this@AdFrameLayout.requestLayout()
      }
      return this
    }
    // Fits the largest box with a width to height ratio of 1.91 inside the current size. Width 382
    // and height 300 give 382x200; width 382 and height 100 give a suggested height of 200, which
    // is over 100, so the result is 191x100.
    val suggestHeight = (width.toFloat() / 1.91F).toInt()
    var widthPx: Int
    var heightPx: Int
    if (suggestHeight <= height) {
      widthPx = width
      heightPx = suggestHeight
    } else {
      widthPx = (height * 1.91).toInt()
      heightPx = height
    }
    layoutParams?.let {
      it.width = widthPx
      it.height = heightPx
      requestLayout()
    }
    return this
  }

  fun setAd(ad: NativeAd2) {
    adProvider = ad
    // Child 0 is reused when it is already the right wrapper; otherwise a new one is inserted at
    // index 0, filling this layout. Other ad types get no wrapper, and no children are moved.
    val parent = when (ad) {
      is AdmobNativeAd -> {
        val view = getChildAt(0)
        if (view is UnifiedNativeAdView) {
          view
        } else {
          UnifiedNativeAdView(context).also {
            addView(it, 0, LayoutParams(-1, -1))
          }
        }
      }
      is FacebookNativeAd -> {
        val view = getChildAt(0)
        if (view is NativeAdLayout) {
          view
        } else {
          NativeAdLayout(context).also {
            addView(it, 0, LayoutParams(-1, -1))
          }
        }
      }
      else -> null
    }
    parent?.let { viewGroup ->
      // 移除除了parent之外的所有view
      val count = childCount
      // Removes children from the last one down to index 1, then reverses the list so they join
      // the wrapper in their original order. For example, [wrapper, A, B] removes B and then A,
      // and adds A and then B.
      if (count > 1) {
        (count - 1).downTo(1).map { index ->
          getChildAt(index).also { removeViewAt(index) }
        }.reversed().forEach(viewGroup::addView)
      }
    }
  }
}
