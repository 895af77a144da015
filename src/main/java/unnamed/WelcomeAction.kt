/*
 * Holds three bodies picked by id. Id 0 checks a list of purchases with the server and hands a map
 * from order id to result to a callback. Id 1 shows a loaded ad on the welcome screen. It either
 * lays out a native ad with a skip countdown or shows a full-screen ad, and falls back to
 * navigateToMain when nothing can be shown. Id 2 passes an Intent to a ResultLauncher's
 * connectResult. Other ids throw NullPointerException.
 */
package unnamed

import android.content.Intent
import android.view.View
import android.view.ViewStub
import android.widget.Button
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import com.android.billingclient.api.Purchase
import com.base.lib.framework.BaseApplication
import com.torbelia.proxy.fast.ad.AdFrameLayout
import com.torbelia.proxy.fast.ad.NativeAdActivity
import com.torbelia.proxy.fast.home.ui.WelcomeActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Lambda
import org.json.JSONArray
import org.json.JSONObject
import ads.cache.AdCache as AdManager
import app.ads.base.BaseAd
import app.ads.base.FullScreenAd
import app.ads.base.NativeAd2 as NativeAd
import app.ads.admob.AppOpenAdSlot as AdmobOpenAd
import ads.interstitial.hybid.NativeAdAdapter as CustomNativeAd
import app.account.net.ProxyConfig as ApiClient
import app.account.net.RequestHeaders as ApiHelper
import app.account.net.PurchaseInfo as OrderCheckResult
import app.config2.ProfileConfig as UserInfo
import app.location.smart.ServerSelectLambda as ResultLauncher
import app.config.ServerConfig
import app.home.callbacks.WelcomeRetryClickListener as SkipClickListener
import app.home.callbacks.countdownButton
import app.home.callbacks.WelcomeAdListener as WelcomeAdCallback
import vpn.fastvpn.freevpn.R
import java.util.ArrayList
import java.util.HashMap
import java.util.Locale
import java.util.Random

// Merged lambdas; id picks the body.
class WelcomeAction(@JvmField val id: Int, @JvmField val target: Any?, @JvmField val extra: Any?) : Lambda<Unit>(0), () -> Unit {

    @Suppress("UNCHECKED_CAST")
    override fun invoke() {
        when (id) {
            0 -> {
                // Asks the server about every purchase and fills in a code and message per order id.
                val orderObj = JSONObject()
                val orderIdList = JSONArray()
                val resultMap = HashMap<String, OrderCheckResult>()
                // A repeated order id is put into the JSON array twice but keeps only one map
                // entry.
                for (purchase in target as List<Purchase>) {
                    val orderId = purchase.orderId
                    orderIdList.put(orderId)
                    // Every order starts at code -2 with an empty message, so an order the server
                    // leaves out keeps these defaults. All orders keep them when the request fails
                    // or json.code is not 0.
                    resultMap[orderId] = OrderCheckResult(orderId, -2, "")
                }
                orderObj.put("orderId", orderIdList)
                val headers = ApiHelper.mergeHeaders()
                val client = ApiClient.DEFAULT
                val apiUrl = BaseApplication.getAppContext().getString(R.string.path_orders_check)
                val url = ServerConfig.instance.buildUrl(apiUrl)
                val params = orderObj.toString()
                val mask = headers["rennin"] ?: ""
                // The JSON body is passed through xorEncode with the rennin header value and sent
                // together with the same headers.
                val response = client.postJson(url, headers, ApiHelper.xorEncode(params, mask))
                if (response.isSuccessful()) {
                    val json = ApiHelper.parseResponse(response.body)
                    if (json != null && json.code == 0) {
                        val jsonResult = json.result
                        for (entry in resultMap.entries) {
                            // An order present in the result but with no code field gets 0 from
                            // optInt, not -2; for example, result {A:{msg:ok}} sets A to 0 and ok
                            // and leaves a missing B at -2.
                            entry.value.code = jsonResult?.optJSONObject(entry.key)?.optInt("code") ?: -2
                            entry.value.msg = jsonResult?.optJSONObject(entry.key)?.optString("msg") ?: ""
                        }
                    }
                }
                (extra as (Map<String, OrderCheckResult>) -> Unit).invoke(resultMap)
            }
            1 -> {
                val activity = (target as WelcomeAdCallback).activity
                // A paused activity does not show the ad: it is cached under the bassis key and
                // the screen finishes.
                if (activity.paused) {
                    AdManager.instance.cacheAd("bassis", extra as BaseAd)
                    activity.finishActivity()
                } else {
                    val abAd = extra as BaseAd
                    // An ad that is neither native nor full-screen is not shown, and nothing
                    // navigates away.
                    if (abAd is NativeAd) {
                        activity.adShowing = false
                        val loadingGroup = activity.getViewById(R.id.group_loading) as Group
                        // The loading group is hidden before the ad or main screen appears.
                        loadingGroup.visibility = View.GONE
                        val config = abAd.adData
                        // Without ad data there is no layout config, so the user goes straight to
                        // the main screen.
                        if (config == null) {
                            activity.navigateToMain()
                        } else {
                            activity.adShown = true
                            val adsLayout = activity.getViewById(R.id.layout_ads) as ConstraintLayout
                            adsLayout.visibility = View.VISIBLE
                            activity.reportAdShowChance()
                            val userCountry = UserInfo.getInstance().getUserCountryCode()?.uppercase(Locale.getDefault())
                            val ipCountry = ApiHelper.ipCode.uppercase(Locale.getDefault())
                            // The placeholder is inflated once and reused on later calls, since a
                            // ViewStub can only be inflated once.
                            if (activity.placeholderView == null) {
                                // Outside CN the top layout is picked with the configured probability.
                                activity.placeholderView = if (userCountry != "CN" && ipCountry != "CN"
                                    && Random().nextInt(100) < config.topStyleProbability * 100
                                ) {
                                    // nextInt(100) gives 0 to 99, so a probability of 0.3 selects
                                    // the top layout for 30 of 100 values, and 1.0 for all of them.
                                    activity.findViewById<ViewStub>(R.id.stub_top_ad).inflate()
                                } else {
                                    activity.findViewById<ViewStub>(R.id.stub_middle_ad).inflate()
                                }
                            }
                            val placeholder = activity.placeholderView
                            if (placeholder == null) {
                                activity.navigateToMain()
                            } else {
                                val adView = placeholder.findViewById<AdFrameLayout>(R.id.ad_view)
                                val backgrounds = NativeAdActivity.backgroundResIds
                                // The background is picked at random from backgroundResIds, with
                                // each index from 0 to size-1 equally likely.
                                adView.setBackgroundResource(backgrounds[Random().nextInt(backgrounds.size)])
                                adView.setAd(abAd)
                                // The register calls return the child views that feed the
                                // clickable list below.
                                val iconView = adView.registerIconView(R.id.ad_icon)
                                val titleView = adView.registerTitleView(R.id.ad_title)
                                val adDescView = adView.registerDescriptionView(R.id.ad_desc)
                                val mediaView = adView.registerMediaView(R.id.ad_media_view)
                                val adActionView = adView.registerActionView(R.id.ad_action)
                                // The ad choice view is shown for every advertiser except admob.
                                if (abAd.advertiserName != "admob") {
                                    (activity.getViewById(R.id.ad_view) as AdFrameLayout).showAdChoice(R.id.ad_choice)
                                }
                                // For CustomNativeAd the ad view's release is called and no
                                // clickable views are registered. Other ads register only the
                                // parts whose enable flag is set in the config; for example, title
                                // and CTA enabled gives a list of two views.
                                if (abAd is CustomNativeAd) {
                                    (activity.getViewById(R.id.ad_view) as AdFrameLayout).release()
                                } else {
                                    val clickableViews = ArrayList<View>()
                                    if (config.iconEnable) {
                                        clickableViews.add(iconView)
                                    }
                                    if (config.titleEnable) {
                                        clickableViews.add(titleView)
                                    }
                                    if (config.descEnable) {
                                        clickableViews.add(adDescView)
                                    }
                                    if (config.imgEnable) {
                                        clickableViews.add(mediaView)
                                    }
                                    if (config.ctaEnable) {
                                        clickableViews.add(adActionView)
                                    }
                                    (activity.getViewById(R.id.ad_view) as AdFrameLayout).registerClickableViews(clickableViews)
                                }
                                val skipBtn = adView.findViewById<Button>(R.id.btn_skip)
                                skipBtn.setOnClickListener(SkipClickListener(activity))
                                skipBtn.setBackgroundResource(R.drawable.close_ads_blank)
                                // The skip button starts unclickable with a blank background
                                // before countdownButton takes it over.
                                skipBtn.isClickable = false
                                // The countdown is enabled only when autoSkip is on and skipTime
                                // is not zero; for example, autoSkip true with skipTime 0 gives
                                // false.
                                val countDownEnable = config.autoSkip && config.skipTime != 0
                                // countdownButton runs on the main dispatcher, where the button's
                                // views can be updated.
                                GlobalScope.launch(Dispatchers.Main) {
                                    countdownButton(activity, config, skipBtn, countDownEnable)
                                }
                            }
                        }
                    } else if (abAd is FullScreenAd) {
                        // An app-open ad is shown with its fullScreenCallback when its appOpenAd
                        // exists; otherwise the user goes to the main screen.
                        if (abAd is AdmobOpenAd) {
                            var isShow = false
                            val appOpenAd = abAd.appOpenAd
                            if (appOpenAd != null) {
                                appOpenAd.show(activity, abAd.fullScreenCallback)
                                isShow = true
                            }
                            if (!isShow) {
                                target.activity.navigateToMain()
                            }
                        } else if (abAd.isReady()) {
                            (extra as FullScreenAd).show()
                        } else {
                            target.activity.navigateToMain()
                        }
                    }
                }
            }
            // The Intent in extra is passed unchanged to the connectResult function.
            2 -> (target as ResultLauncher).connectResult.invoke(extra as Intent)
            else -> throw NullPointerException()
        }
    }
}
