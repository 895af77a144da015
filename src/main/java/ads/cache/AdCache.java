/*
 * Keeps a per-position cache of loaded ads and, for each load request, decides whether to serve a
 * cached ad, fail, or start a network request through the inherited loadAd2. Ads enter through
 * cacheAd, for example from PreloadListener, and each list is kept heaviest first. They leave
 * through pollAd, which skips expired ones, while isSupported prunes expired ads and reports
 * whether any remain. loadAd checks pro status, the config and the show limits, then the cache,
 * then an in-flight guard: an entry for the position in the inherited callbacks store. Network
 * results come back through a ListenerWrapper, which can fall back to the cache.
 */
package ads.cache;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import unnamed.ActionDispatcher;
import unnamed.JsonCacheLambda;

import app.account.signin.AccountStore;
import app.ad.AdConfigManager;
import app.ads.base.BaseAd;
import app.ads.admob.AdMobRewardedAd;
import app.ad.config.AdConfig;
import app.analytics.AnalyticsManager;
import app.analytics.FirebaseAnalyticsWrapper;
import app.account.net.RequestHeaders;
import app.config3.ProxyEnvironment;
import app.config3.ServerProfile;

import ads.listener.AdListener2;
import ads.listener.AdUtils;

import kotlin.jvm.internal.Intrinsics;

public final class AdCache extends MediationAdLoader {
   @NotNull
   public static final AdCache instance;
   /**
    * Maps each position to its ads, each list kept in descending weight order by cacheAd; this
    * class reads and writes it only inside synchronized methods.
    */
   public static final HashMap<String, ArrayList<BaseAd>> cacheAds;

   static {
      AdCache cache = new AdCache();
      instance = cache;
      cacheAds = new HashMap<>();
   }

   public AdCache() {
      super();
   }

   /**
    * Fills in defaults by bit: 8 clears adConfig, 16 clears cacheOnly and 32 clears force; for
    * example, mask 24 drops the given config and cacheOnly but keeps the given force.
    */
   public static void loadAdDefault(AdCache cache, Context context, String adPosition, AdListener2 adListener, AdConfig adConfig, boolean cacheOnly, boolean force, int mask) {
      if ((mask & 8) != 0) {
         adConfig = null;
      }

      if ((mask & 16) != 0) {
         cacheOnly = false;
      }

      if ((mask & 32) != 0) {
         force = false;
      }

      cache.loadAd(context, adPosition, adListener, adConfig, cacheOnly, force);
   }

   public final synchronized void cacheAd(@NotNull String position, @NotNull BaseAd ad) {
      Intrinsics.checkNotNullParameter(position, "position");
      Intrinsics.checkNotNullParameter(ad, "ad");
      HashMap<String, ArrayList<BaseAd>> ads = cacheAds;
      ArrayList<BaseAd> list = ads.get(position);
      if (list == null) {
         list = new ArrayList<>();
         ads.put(position, list);
      }

      list.add(ad);
      // Sorting after every add keeps the heaviest ad at index 0, which is the one pollAd takes
      // first.
      Collections.sort(list, new AdWeightComparator());
   }

   @Override
   public synchronized boolean isSupported(@NotNull String position) {
      Intrinsics.checkNotNullParameter(position, "position");
      ArrayList<BaseAd> list = cacheAds.get(position);
      if (list == null) {
         return false;
      } else {
         Intrinsics.checkNotNullExpressionValue(list, "cacheAds[position] ?: return false");

         // Drop expired ads before answering
         for (int index = list.size() - 1; index >= 0; --index) {
            Object item = list.get(index);
            Intrinsics.checkNotNullExpressionValue(item, "l[i]");
            BaseAd ad = (BaseAd) item;
            if (ad.isExpired()) {
               list.remove(ad);
            }
         }

         // Expired ads are gone once this returns, so true means at least one live ad is waiting
         // for pollAd.
         return !list.isEmpty();
      }
   }

   public final void loadAd(@NotNull Context context, @NotNull String adPosition, @NotNull AdListener2 adListener, @Nullable AdConfig adConfig, boolean cacheOnly, boolean force) {
      Intrinsics.checkNotNullParameter(context, "context");
      Intrinsics.checkNotNullParameter(adPosition, "adPosition");
      Intrinsics.checkNotNullParameter(adListener, "adListener");
      // Pro accounts return here with no callback at all, so callers must not wait for one.
      if (AccountStore.companion.getInstance().isPro()) {
         return;
      }

      if (adConfig == null) {
         AdConfigManager manager = AdConfigManager.INSTANCE;
         adConfig = AdConfigManager.getAdConfig(adPosition);
      }

      if (adConfig == null) {
         adListener.onAdFailed("adConfig is null", 0);
         return;
      }

      if (!canShowAd(adConfig)) {
         adListener.onAdFailed("ads has been limited", 0);
         return;
      }

      // A cached ad wins over a fresh request even when force is set, and it is reported with
      // fromCache true.
      BaseAd ad = this.pollAd(adPosition);
      if (ad != null) {
         // Each callback is bound to the caller's listener with its own code; the reward hook is
         // set only when the ad is an AdMobRewardedAd.
         ad.setOnClicked(new ActionDispatcher(2, adListener));
         ad.setOnClosed(new ActionDispatcher(3, adListener));
         ad.setOnImpression(new ActionDispatcher(4, adListener));
         if (ad instanceof AdMobRewardedAd) {
            AdMobRewardedAd rewardedAd = (AdMobRewardedAd) ad;
            ActionDispatcher earnedReward = new ActionDispatcher(5, adListener);
            Intrinsics.checkNotNullParameter(earnedReward, "earnedReward");
            rewardedAd.onRewardEarned = earnedReward;
         }

         adListener.onAdLoaded(ad, true);
         return;
      }

      // With cacheOnly, a cache miss ends here without any network request.
      if (cacheOnly) {
         adListener.onAdFailed("No Cache Matched!", 0);
         return;
      }

      if (adConfig.idList.isEmpty()) {
         adListener.onAdFailed("idsList is empty", 0);
         return;
      }

      if (!force) {
         // A request for this position is already running
         AdConfigStore store = callbacks;
         Intrinsics.checkNotNullParameter(adPosition, "position");
         // This early return gives no callback; force skips the check and can start a second
         // request for the same position.
         if (store.configs.get(adPosition) != null) {
            return;
         }
      }

      AdListener2 wrapper = new ListenerWrapper(adListener, adPosition);
      // The new wrapper starts with loading false before it is handed to loadAd2.
      wrapper.loading.set(false);
      AnalyticsManager analytics = AnalyticsManager.getInstance();
      ProxyEnvironment proxy = ProxyEnvironment.instance;
      boolean disconnected = !proxy.isConnected();
      // Record the server in use for this request
      String country = "0";
      // With no connection, both properties are 0. Otherwise they are the profile host (or 0) and
      // the IP code followed by the profile country in brackets; for example, code X with no
      // profile country gives X(0).
      if (disconnected) {
         analytics.analytics.setUserProperty("server_ip_request", "0");
         analytics.analytics.setUserProperty("server_country_request", "0");
      } else {
         ServerProfile profile = proxy.readProfile();
         FirebaseAnalyticsWrapper tracker = analytics.analytics;
         String ip;
         if (profile == null || (ip = profile.host) == null) {
            ip = "0";
         }

         tracker.setUserProperty("server_ip_request", ip);
         FirebaseAnalyticsWrapper countryTracker = analytics.analytics;
         if (profile != null) {
            String profileCountry = profile.countryCode;
            if (profileCountry != null) {
               country = profileCountry;
            }
         }

         countryTracker.setUserProperty("server_country_request", RequestHeaders.INSTANCE.getIpCode() + '(' + country + ')');
      }

      // Only the config's id list is passed on, and the wrapper receives the results.
      loadAd2(context, adPosition, adConfig.idList, wrapper);
   }

   /** loadAd with the arguments Kotlin callers leave out: config by position, no cacheOnly, no force. */
   public final void loadAd(@NotNull Context context, @NotNull String adPosition, @NotNull AdListener2 adListener) {
      loadAd(context, adPosition, adListener, null, false, false);
   }

   public final void loadAd(@NotNull Context context, @NotNull String adPosition, @NotNull AdListener2 adListener, @Nullable AdConfig adConfig) {
      loadAd(context, adPosition, adListener, adConfig, false, false);
   }

   /** The same defaulted loads under the names the screens call them by. */
   public final void load(@NotNull Context context, @NotNull String adPosition, @NotNull AdListener2 adListener) {
      loadAd(context, adPosition, adListener);
   }

   public final void load(@NotNull Context context, @NotNull String adPosition, @NotNull AdListener2 adListener, @Nullable AdConfig adConfig, boolean cacheOnly) {
      loadAd(context, adPosition, adListener, adConfig, cacheOnly, false);
   }

   public final void loadAd3(@NotNull Context context, @NotNull String adPosition, @NotNull AdListener2 adListener) {
      loadAd(context, adPosition, adListener);
   }

   public final void cacheAndMayShow(@NotNull Context context, @NotNull String adPosition, @NotNull AdListener2 adListener) {
      loadAd(context, adPosition, adListener);
   }

   public final void warmUpConf(@Nullable String position) {
      warmUp(position);
   }

   public final void warmUp(@Nullable String position) {
      if (AccountStore.companion.getInstance().isPro()) {
         return;
      }

      // A null position warms up two fixed positions; any other value warms up only that one.
      kotlin.jvm.functions.Function1<String, kotlin.Unit> cache = JsonCacheLambda.Companion.getCaseZero();
      if (position != null) {
         cache.invoke(position);
         return;
      }

      cache.invoke("mirths");
      cache.invoke("sing");
   }

   @Nullable
   public final synchronized BaseAd pollAd(@NotNull String position) {
      Intrinsics.checkNotNullParameter(position, "position");
      ArrayList<BaseAd> list = cacheAds.get(position);
      if (list == null) {
         return null;
      } else {
         Intrinsics.checkNotNullExpressionValue(list, "cacheAds[position] ?: return null");

         // Take the first ad that has not expired
         BaseAd ad;
         do {
            if (list.isEmpty()) {
               ad = null;
               break;
            }

            // Ads are taken from the head, and an expired head is discarded before the next is
            // tried; for example, [expired A, live B] returns B and leaves the list empty.
            ad = list.remove(0);
         } while (ad.isExpired());

         if (ad != null) {
            // Message is built but not written anywhere
            String message = "\u53d6\u51fa " + AdUtils.formatPosition(position) + ": " + ad + " \u5269\u4f59 " + cacheAds;
            // A returned ad has been removed from the list, so each cached ad is served once.
            return ad;
         } else {
            return null;
         }
      }
   }
}
