package ads.cache

import android.content.Context
import java.util.ArrayList
import java.util.Collections
import java.util.HashMap

import unnamed.ActionDispatcher
import unnamed.JsonCacheLambda

import app.account.net.RequestHeaders
import app.account.signin.AccountStore
import app.ad.AdConfigManager
import app.ads.base.BaseAd
import app.ads.admob.AdMobRewardedAd
import app.ad.config.AdConfig
import app.analytics.AnalyticsManager
import app.config3.ProxyEnvironment

import ads.listener.AdListener2
import ads.listener.AdUtils

/**
 * Process-wide cache of loaded ads keyed by position. Each list stays sorted by descending weight.
 * One object; callers reach it as `AdCache`, `AdCache.instance`, `AdCache.INSTANCE` or
 * `AdCache.getInstance()`.
 */
object AdCache : MediationAdLoader() {
   @JvmField
   val instance: AdCache = this
   /**
    * Guarded by the instance monitor, since cacheAd, isSupported and pollAd are all synchronized
    * on it.
    */
   @JvmField
   val cacheAds: HashMap<String, ArrayList<BaseAd>> = HashMap()

   fun getInstance(): AdCache = this

   /**
    * Fills in defaults for omitted arguments: bit 8 clears adConfig, bit 16 cacheOnly and bit 32
    * force. For example, mask 48 keeps the given adConfig with cacheOnly and force false.
    */
   @JvmStatic
   fun loadAdDefault(cache: AdCache, context: Context, adPosition: String, adListener: AdListener2, adConfig: AdConfig?, cacheOnly: Boolean, force: Boolean, mask: Int) {
      var adConfig = adConfig
      var cacheOnly = cacheOnly
      var force = force
      if ((mask and 8) != 0) {
         adConfig = null
      }

      if ((mask and 16) != 0) {
         cacheOnly = false
      }

      if ((mask and 32) != 0) {
         force = false
      }

      cache.loadAd(context, adPosition, adListener, adConfig, cacheOnly, force)
   }

   /** The same default-filling call under the name its Java callers use. */
   @JvmStatic
   fun loadAd(cache: AdCache, context: Context, adPosition: String, adListener: AdListener2, adConfig: AdConfig?, cacheOnly: Boolean, force: Boolean, mask: Int) {
      loadAdDefault(cache, context, adPosition, adListener, adConfig, cacheOnly, force, mask)
   }

   @Synchronized
   fun cacheAd(position: String, ad: BaseAd) {
      val ads = cacheAds
      var list = ads[position]
      if (list == null) {
         list = ArrayList()
         ads[position] = list
      }

      list.add(ad)
      // Re-sorting after each add keeps the highest-weight ad at index 0, where pollAd takes it.
      Collections.sort(list, AdWeightComparator())
   }

   @Synchronized
   override fun isSupported(scene: String): Boolean {
      val list = cacheAds[scene] ?: return false

      // Drop expired ads before answering
      for (index in list.size - 1 downTo 0) {
         val ad = list[index]
         if (ad.isExpired()) {
            list.remove(ad)
         }
      }

      return !list.isEmpty()
   }

   /**
    * Serves a cached ad first, then a network request. Every refusal is reported through
    * onAdFailed with code 0.
    */
   @JvmOverloads
   fun loadAd(context: Context, adPosition: String, adListener: AdListener2, adConfig: AdConfig? = null, cacheOnly: Boolean = false, force: Boolean = false) {
      var adConfig = adConfig
      // Pro accounts get no callback at all, neither loaded nor failed.
      if (AccountStore.getInstance().isPro()) {
         return
      }

      if (adConfig == null) {
         // A missing config is looked up by position.
         adConfig = AdConfigManager.getAdConfig(adPosition)
      }

      if (adConfig == null) {
         adListener.onAdFailed("adConfig is null", 0)
         return
      }

      if (!canShowAd(adConfig)) {
         adListener.onAdFailed("ads has been limited", 0)
         return
      }

      val ad = pollAd(adPosition)
      if (ad != null) {
         // Rebinds the cached ad's events to this caller, because it may have been loaded by a
         // preload listener.
         ad.setOnClicked(ActionDispatcher(2, adListener))
         ad.setOnClosed(ActionDispatcher(3, adListener))
         ad.setOnImpression(ActionDispatcher(4, adListener))
         // Only rewarded ads also forward the reward event.
         if (ad is AdMobRewardedAd) {
            val earnedReward = ActionDispatcher(5, adListener)
            ad.onRewardEarned = earnedReward
         }

         adListener.onAdLoaded(ad, true)
         return
      }

      // cacheOnly stops here and never starts a network request.
      if (cacheOnly) {
         adListener.onAdFailed("No Cache Matched!", 0)
         return
      }

      if (adConfig.idList.isEmpty()) {
         adListener.onAdFailed("idsList is empty", 0)
         return
      }

      if (!force) {
         // A request for this position is already running
         val store = callbacks
         // A duplicate call returns without any callback. force skips this check and starts a
         // second request.
         if (store.configs[adPosition] != null) {
            return
         }
      }

      val wrapper: AdListener2 = ListenerWrapper(adListener, adPosition)
      wrapper.loading.set(false)
      val analytics = AnalyticsManager.getInstance()
      val proxy = ProxyEnvironment
      val disconnected = !proxy.isConnected()
      // Record the server in use for this request
      var country = "0"
      // Without a proxy connection both properties are "0". With a connection, missing profile
      // fields also fall back to "0".
      if (disconnected) {
         analytics.analytics.setUserProperty("server_ip_request", "0")
         analytics.analytics.setUserProperty("server_country_request", "0")
      } else {
         val profile = proxy.readProfile()
         val tracker = analytics.analytics
         val ip = profile?.host ?: "0"

         tracker.setUserProperty("server_ip_request", ip)
         val countryTracker = analytics.analytics
         if (profile != null) {
            country = profile.countryCode
         }

         // Written as device country plus server country in parentheses, e.g. US(DE), or US(0)
         // with no profile country.
         countryTracker.setUserProperty("server_country_request", RequestHeaders.ipCode + '(' + country + ')')
      }

      // All configured IDs go out with the wrapper, so code -10 from this call can fall back to
      // the cache.
      loadAd2(context, adPosition, adConfig.idList, wrapper)
   }

   /** Loads with the default arguments, under the names the screens call it by. */
   @JvmOverloads
   fun load(context: Context, adPosition: String, adListener: AdListener2, adConfig: AdConfig? = null, cacheOnly: Boolean = false) {
      loadAd(context, adPosition, adListener, adConfig, cacheOnly)
   }

   fun loadAd3(context: Context, adPosition: String, adListener: AdListener2) {
      loadAd(context, adPosition, adListener)
   }

   fun cacheAndMayShow(context: Context, adPosition: String, adListener: AdListener2) {
      loadAd(context, adPosition, adListener)
   }

   /**
    * Preloads one position, or the two default positions when position is null. Pro accounts skip
    * this.
    */
   fun warmUp(position: String?) {
      if (AccountStore.getInstance().isPro()) {
         return
      }

      val cache = JsonCacheLambda.caseZero
      if (position != null) {
         cache.invoke(position)
         return
      }

      cache.invoke("mirths")
      cache.invoke("sing")
   }

   fun warmUpConf(position: String?) {
      warmUp(position)
   }

   @Synchronized
   fun pollAd(position: String): BaseAd? {
      val list = cacheAds[position] ?: return null

      // Take the first ad that has not expired
      var ad: BaseAd?
      do {
         if (list.isEmpty()) {
            ad = null
            break
         }

         // Taking from the head keeps the remaining ads in weight order.
         ad = list.removeAt(0)
      } while (ad!!.isExpired())

      if (ad != null) {
         // Message is built but not written anywhere
         val message = "\u53d6\u51fa " + AdUtils.formatPosition(position) + ": " + ad + " \u5269\u4f59 " + cacheAds
         return ad
      } else {
         return null
      }
   }
}
