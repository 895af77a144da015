/*
 * Shows a native ad full screen: start parks the ad in a static map keyed by ad position and
 * launches this activity with that position. getLayoutId takes the ad back out of the map, falls
 * back to a default config, and picks the top or middle layout. onCreate then binds the ad into
 * the AdFrameLayout and wires a skip button that stays locked for the configured number of
 * seconds. Back presses are ignored until closeAllowed is set, and closing from the mirths
 * position posts BusEvent(4097).
 */
package com.torbelia.proxy.fast.ad

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import app.dialog2.BusEvent
import app.ad.config.NativeAdConfig
import app.ads.base.NativeAd2
import app.account.net.RequestHeaders
import app.config2.ProfileConfig
import ads.fullscreen.HomeAdManager
import com.base.lib.framework.ui.activity.DarkmagicAppCompatActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import vpn.fastvpn.freevpn.R
import java.util.HashMap
import java.util.Random

class NativeAdActivity : DarkmagicAppCompatActivity() {

  companion object {
    val pendingAds = HashMap<String, NativeAd2>()

    val backgroundResIds = intArrayOf(
      R.drawable.bg_ad_green,
      R.drawable.bg_ad_indigo,
      R.drawable.bg_ad_peakgreen,
      R.drawable.bg_ad_purple
    )

    @JvmStatic
    @JvmOverloads
    fun start(context: Context, connectType: Boolean, nativeAd: NativeAd2, adPosition: String, bundle: Bundle? = null) {
      // This replaces any ad still waiting under the same position; the cast below requires
      // context to be an Activity.
      pendingAds[adPosition] = nativeAd
      val intent = Intent(context, NativeAdActivity::class.java)
      intent.putExtra("native_ad_position", adPosition)
      intent.putExtra("native_connect_type", connectType)
      context.startActivity(intent)
      (context as Activity).overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out)
    }
  }

  var nativeAd: NativeAd2? = null
  var adConfig: NativeAdConfig? = null
  var closeAllowed = false
  var adPosition: String? = null
  var isMirthsPosition = false
  var closedByUser = false

  override fun getLayoutId(): Int {
    adPosition = intent.getStringExtra("native_ad_position")
    val connectType = intent.getBooleanExtra("native_connect_type", false)
    // Removing the ad from the map hands each parked ad to one activity only; a missing position
    // extra throws here.
    nativeAd = pendingAds.remove(adPosition!!)
    // With no ad the activity finishes but still needs a layout to inflate; isMirthsPosition stays
    // false on this path.
    if (nativeAd == null) {
      finish()
      return R.layout.layout_ads_middle
    }
    adConfig = nativeAd?.adData
    if (adConfig == null) {
      adConfig = NativeAdConfig(1f, 1f, 5, false, false, true, true, true, true, true)
    }
    val userCountryCode = ProfileConfig.getInstance().getUserCountryCode()
    val ipCode = RequestHeaders.ipCode
    isMirthsPosition = adPosition == "mirths"
    // The top layout is never used when either the profile or the IP country is CN. nextInt(100)
    // yields 0..99, so a probability of 0.3 passes on 0..29, which is 30 of 100.
    return if (!userCountryCode.equals("CN", ignoreCase = true) && !ipCode.equals("CN", ignoreCase = true)
        && Random().nextInt(100) < 100 * (adConfig?.topStyleProbability ?: 1f)) {
      R.layout.layout_ads_top
    } else R.layout.layout_ads_middle
  }

  var viewCache: HashMap<Int, View>? = null

  fun <T : View> getCachedView(id: Int): T {
    // The map is created on first use and each id is looked up only once; the result is cast
    // unchecked to the caller's type.
    viewCache ?: apply { viewCache = hashMapOf() }
    return viewCache!!.getOrPut(id) { findViewById(id) } as T
  }

  override fun finish() {
    // A user close sets closedByUser first, so in that case the event comes from onBackPressed
    // rather than from here.
    if (!closedByUser && isMirthsPosition)
      EventBus.getDefault().post(BusEvent(4097))
    super.finish()
    overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out)
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    closedByUser = false
    nativeAd?.let {
      // setAd must come before the register calls, because they bind against the wrapper it
      // installs.
      getCachedView<AdFrameLayout>(R.id.ad_view).run {
        setBackgroundResource(backgroundResIds[Random().nextInt(backgroundResIds.size)])
        setAd(it)
      }
      val iconView = getCachedView<AdFrameLayout>(R.id.ad_view).registerIconView(R.id.ad_icon)
      val titleView = getCachedView<AdFrameLayout>(R.id.ad_view).registerTitleView(R.id.ad_title)
      val descView = getCachedView<AdFrameLayout>(R.id.ad_view).registerDescriptionView(R.id.ad_desc)
      val mediaView = getCachedView<AdFrameLayout>(R.id.ad_view).registerMediaView(R.id.ad_media_view)
      val actionView = getCachedView<AdFrameLayout>(R.id.ad_view).registerActionView(R.id.ad_action)
      if (it.advertiserName != "admob")
        getCachedView<AdFrameLayout>(R.id.ad_view).showAdChoice(R.id.ad_choice)
      // Only the views whose flags are on in adConfig are passed on as clickable.
      val reg = ArrayList<View>()
      if (adConfig != null) {
        if (adConfig!!.iconEnable) {
          reg.add(iconView)
        }
        if (adConfig!!.titleEnable) {
          reg.add(titleView)
        }
        if (adConfig!!.descEnable) {
          reg.add(descView)
        }
        if (adConfig!!.imgEnable) {
          reg.add(mediaView)
        }
        if (adConfig!!.ctaEnable) {
          reg.add(actionView)
        }
        getCachedView<AdFrameLayout>(R.id.ad_view).registerClickableViews(reg)
        getCachedView<AdFrameLayout>(R.id.ad_view).findViewById<Button>(R.id.btn_skip).run {
          setOnClickListener { onBackPressed() }
          setBackgroundResource(R.drawable.close_ads_blank)
          isClickable = false
          // Auto closing needs a non-zero skipTime as well as autoSkip. For example, skipTime 5
          // unlocks the button after 5000 ms and then closes the activity if autoSkip is set.
          val autoSkip = adConfig!!.autoSkip && adConfig!!.skipTime != 0
          GlobalScope.launch(Dispatchers.Main) {
            // Keep the skip button locked for the configured number of seconds
            delay(adConfig!!.skipTime * 1000L)
            closeAllowed = true
            isClickable = true
            if (autoSkip) onBackPressed()
          }
        }
      }
    }
  }



  override fun onDestroy() {
    // Releases the ad before the activity is torn down.
    nativeAd?.onDestroy()
    super.onDestroy()
  }

  override fun onPause() {
    super.onPause()
    HomeAdManager.Companion
  }

  override fun onResume() {
    super.onResume()
    HomeAdManager.Companion
  }

  override fun onBackPressed() {
    // Blocks both the back key and the skip button until the delay started in onCreate has
    // elapsed.
    if (!closeAllowed) return
    closedByUser = true
    finish()
    if (isMirthsPosition)
      EventBus.getDefault().post(BusEvent(4097))
  }

}
