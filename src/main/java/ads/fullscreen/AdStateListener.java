/*
 * Tracks one native ad request for HomeAdManager. Any outcome clears the in-flight flag, and a
 * loaded ad is handed either to the running countdown or to the shared cache under "tibia".
 */
package ads.fullscreen;

import app.ads.base.BaseAd;
import app.ads.base.NativeAd2;
import ads.cache.AdCache;
import ads.listener.AdListener2;

import org.jetbrains.annotations.NotNull;

public final class AdStateListener extends AdListener2 {
	public final HomeAdManager host;

	public AdStateListener(@NotNull final HomeAdManager homeAdManager) {
		this.host = homeAdManager;
	}

	@Override
	public void onAdLoaded(@NotNull final BaseAd baseAd, final boolean isCache) {
		// Cleared first, so a new request can be made whether the ad is then kept or cached.
		this.host.adRequested = false;
		if (this.host.countdownStarted) {
			// Assumes the loaded ad is a NativeAd2; any other type fails this cast.
			this.host.secondNativeAd = (NativeAd2) baseAd;
		} else {
			AdCache.instance.cacheAd("tibia", baseAd);
		}

	}

	@Override
	public void onAdFailed(@NotNull final String error, final int code) {
		this.host.adRequested = false;
	}

	@Override
	public void onAdImpression() {
		// An impression resets the countdown type to 0, so addRewardTime always receives 0 from
		// here.
		this.host.countdownType = 0;
		this.host.presenter.addRewardTime(this.host.countdownType);
	}
}
