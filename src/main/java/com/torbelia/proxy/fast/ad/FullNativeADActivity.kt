/*
 * Shows one pre-loaded native ad full screen and reports when the screen closes. The caller stores
 * the ad with AdLauncher.launch under a position key and starts the activity. getLayoutId then
 * takes that ad out of the shared map, picks the top or middle layout and sets the fields that
 * onCreate reads. onCreate binds the ad's views, picks which of them are clickable and runs a
 * countdown before the close button and Back work. For the "mirths" position, every close path
 * posts the same BusEvent exactly once.
 */
package com.torbelia.proxy.fast.ad

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import com.base.lib.framework.ui.activity.DarkmagicAppCompatActivity
import java.util.Random
import kotlinx.android.synthetic.main.layout_ads_top.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import app.ad.config.AdConfig
import app.ads.base.NativeAd2 as NativeAd
import app.account.net.RequestHeaders as IpLocation
import app.feedback.AppSettings
import app.dialog2.BusEvent
import vpn.fastvpn.freevpn.R

class FullNativeADActivity : DarkmagicAppCompatActivity() {
    private var nativeAd: NativeAd? = null
    private var adConfig: AdConfig? = null
    private var adPosition: String? = null
    /**
     * True only when the position key equals "mirths"; it decides whether closing posts a
     * BusEvent.
     */
    private var isMirths = false
    /**
     * Starts false, so Back does nothing until the countdown coroutine finishes or the ad is
     * missing.
     */
    private var backEnabled = false
    /**
     * Set by the skip button and by onBackPressed before they call finish(), so finish() does not
     * post the event a second time.
     */
    private var backPressed = false
    private val adBackgrounds = intArrayOf(
        R.drawable.bg_ad_green,
        R.drawable.bg_ad_indigo,
        R.drawable.bg_ad_peakgreen,
        R.drawable.bg_ad_purple
    )

    @Override
    override fun getLayoutId(): Int {
        adPosition = intent.getStringExtra("native_ad_position")
        intent.getBooleanExtra("native_connect_type", false)
        // Removing the ad means each stored ad is shown by only one activity.
        nativeAd = pendingAds.remove(adPosition!!)
        if (nativeAd == null) {
            // With no ad there is nothing to show, so Back is enabled and the screen closes at
            // once.
            backEnabled = true
            onBackPressed()
            return R.layout.layout_ads_middle
        }
        isMirths = adPosition.equals("mirths")

        adConfig = nativeAd?.config()
        if (adConfig == null) {
            adConfig = AdConfig(1f, 1f, 5, false, false, true, true, true, true, true)
        }

        val countryTop = AppSettings.current().countryCode()
        val countryIP = IpLocation.country
        val weight = adConfig?.topWeight ?: 1f

        // The top layout is used only when neither the settings country nor the IP country is CN.
        // It is then chosen with probability weight, for example weight 0.3 means nextInt(100)
        // must be below 30, which is 30 of 100 values.
        if (!countryTop.equals("CN", true) &&
            !countryIP.equals("CN", true) &&
            Random().nextInt(100) < weight * 100) return R.layout.layout_ads_top

        return R.layout.layout_ads_middle
    }

    @Override
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        backPressed = false
        // If nativeAd is null, nothing is bound and no countdown runs.
        nativeAd?.let { nativeAd ->
            ad_view.setBackgroundResource(adBackgrounds[adBackgrounds.indices.random()])
            ad_view.setAd(nativeAd)
            val adIcon = ad_view.bindIconView(R.id.ad_icon)
            val adTitle = ad_view.bindTitleView(R.id.ad_title)
            val adDesc = ad_view.bindDescView(R.id.ad_desc)
            val adMedia = ad_view.bindMediaView(R.id.ad_media_view)
            val adAction = ad_view.bindActionView(R.id.ad_action)
            // An ad-choice view is bound for every platform except "admob".
            if (nativeAd.platform() != "admob") ad_view.bindAdChoiceView(R.id.ad_choice)
            val clickViews = ArrayList<View>()
            adConfig?.let {
                if (it.iconClickable) clickViews.add(adIcon)
                if (it.titleClickable) {
                    clickViews.add(adTitle)
                }
                if (it.descClickable) clickViews.add(adDesc)
                if (it.mediaClickable) {
                    clickViews.add(adMedia)
                }
                if (it.actionClickable) clickViews.add(adAction)
                ad_view.setClickViews(clickViews)
                val btnSkip = ad_view.findViewById<Button>(R.id.btn_skip)
                btnSkip.setOnClickListener(View.OnClickListener() {
                    backPressed = true
                    finish()
                    if (isMirths) EventBus.getDefault().post(BusEvent(4097))
                })
                btnSkip.setBackgroundResource(R.drawable.close_ads_blank)
                btnSkip.setClickable(false)
                // A countdown of 0 seconds counts the same as a disabled countdown.
                val showCountdown = it.countdownEnabled && it.countdownSeconds != 0
                GlobalScope.launch(Dispatchers.Main) {
                    if (showCountdown && !backPressed) {
                        // With 5 seconds the button shows 5, 4, 3, 2 and 1 for one second each.
                        // The loop stops early once backPressed is set.
                        for (i in it.countdownSeconds downTo 1) {
                            btnSkip.text = "$i"
                            backEnabled = false
                            if (backPressed) break
                            delay(1000)
                        }
                    }
                    // Reached straight away when there is no countdown, so close and Back become
                    // usable at once.
                    backEnabled = true
                    btnSkip.setBackgroundResource(R.drawable.close_ads_)
                    btnSkip.text = ""
                    btnSkip.setClickable(true)
                }
            }


        }
    }

    @Override
    override fun onBackPressed() {
        if (!backEnabled) return

        backPressed = true
        finish()
        if (isMirths) EventBus.getDefault().post(BusEvent(4097))
    }

    @Override
    override fun onResume() {
        super.onResume()
    }

    @Override
    override fun onPause() {
        super.onPause()
    }

    @Override
    override fun onDestroy() {
        nativeAd?.destroy()
        super.onDestroy()
    }

    /**
     * When the screen closes some other way, this posts the event. The skip and Back paths set
     * backPressed first and post the event themselves.
     */
    override fun finish() {
        if (!backPressed && isMirths) EventBus.getDefault().post(BusEvent(4097))
        super.finish();
        overridePendingTransition(0, 0)
    }


    companion object AdLauncher {
        private val pendingAds = HashMap<String, NativeAd>()
        fun launch(context: Context, ipType: Boolean, nativeAd: NativeAd, adPosition: String, bundle: Bundle? = null): Unit {
            // A second launch with the same position key replaces an ad that no activity has taken
            // yet.
            this.pendingAds.put(adPosition, nativeAd)
            val intent = Intent(context, FullNativeADActivity::class.java)
            intent.putExtra("native_ad_position", adPosition)
            intent.putExtra("native_connect_type", ipType)
            bundle?.also {
                intent.putExtra("native_bundle", it)
            }
            if (context is Activity) {
                context.startActivity(intent)
            } else {
                // Starting an activity from a Context that is not an Activity needs
                // FLAG_ACTIVITY_NEW_TASK on Android.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                context.startActivity(intent)
            }
        }
    }

}
