/*
 * Handles the preload request the way AdStateListener handles its own. It clears preloadRequested
 * on load or failure. A loaded native ad becomes firstNativeAd during the countdown and is cached
 * as "elate" otherwise.
 */
package ads.fullscreen;

import app.ads.base.BaseAd;
import app.ads.base.NativeAd2;
import ads.cache.AdCache;
import ads.listener.AdListener2;

import org.jetbrains.annotations.NotNull;

public final class SecondaryAdListener extends AdListener2 {
	public final HomeAdManager host;

	public SecondaryAdListener(@NotNull final HomeAdManager homeAdManager) {
		this.host = homeAdManager;
	}

	@Override
	public void onAdLoaded(@NotNull final BaseAd baseAd, final boolean isCache) {
		this.host.preloadRequested = false;
		if (this.host.countdownStarted) {
			// Assumes the loaded ad is a NativeAd2; any other type fails this cast.
			this.host.firstNativeAd = (NativeAd2) baseAd;
		} else {
			AdCache.instance.cacheAd("elate", baseAd);
		}

	}

	@Override
	public void onAdFailed(@NotNull final String error, final int code) {
		this.host.preloadRequested = false;
	}
}
