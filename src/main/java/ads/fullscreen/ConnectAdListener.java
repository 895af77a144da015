/*
 * Follows the ad loaded around a connect. It records the loaded ad and the end of loading on
 * HomeAdManager and releases the ad if the wait was cancelled meanwhile. Once the interstitial has
 * been shown, it posts a bus event when the ad closes.
 */
package ads.fullscreen;

import org.greenrobot.eventbus.EventBus;

import app.ads.base.BaseAd;
import app.dialog2.BusEvent;
import ads.listener.AdListener2;

import org.jetbrains.annotations.NotNull;

public final class ConnectAdListener extends AdListener2 {
	public final HomeAdManager host;

	public ConnectAdListener(@NotNull final HomeAdManager homeAdManager) {
		this.host = homeAdManager;
	}

	@Override
	public void onAdLoaded(@NotNull final BaseAd baseAd, final boolean isCache) {
		HomeAdManager manager = this.host;
		manager.waitingFlag.set(false);
		// Stored before the cancel check so that releasePendingAd finds it.
		manager.pendingAd = baseAd;
		if (this.host.cancelled.get()) {
			this.host.releasePendingAd();
		}

	}

	@Override
	public void onAdFailed(@NotNull final String error, final int code) {
		HomeAdManager manager = this.host;
		manager.waitingFlag.set(false);
		// A failure also sets adLoaded, so the manager sees loading as over either way.
		manager.adLoaded = true;
	}

	@Override
	public void onAdImpression() {
		this.host.interstitialLoading = true;
	}

	@Override
	public void onAdOpened() {
	}

	@Override
	public void onAdClosed() {
		// The event is posted only when interstitialShown is set; otherwise closing does nothing.
		if (this.host.interstitialShown) {
			EventBus.getDefault().post(new BusEvent(4097, null, 2));
		}

	}
}
