/*
 * Handles the rewarded ad used for the unlock countdown. A loaded ad is kept on HomeAdManager and
 * shown at once when it was asked for during the countdown. Failed loads are retried while the
 * countdown runs, and a click grants reward time through the presenter.
 */
package ads.fullscreen;

import app.ads.admob.AdMobRewardedAd;
import app.ads.base.BaseAd;
import app.home.callbacks.ConnectPresenter;
import ads.listener.AdListener2;

import unnamed.AdPlacement;

import org.jetbrains.annotations.NotNull;

public final class InterstitialAdListener2 extends AdListener2 {
	public final HomeAdManager host;
	public final boolean preload;

	public InterstitialAdListener2(@NotNull final HomeAdManager homeAdManager, final boolean preload) {
		this.host = homeAdManager;
		this.preload = preload;
	}

	@Override
	public void onAdLoaded(@NotNull final BaseAd baseAd, final boolean isCache) {
		HomeAdManager manager = this.host;
		manager.rewardedShown = true;
		// Assumes the ad is an AdMobRewardedAd. When preloading, or before the countdown starts,
		// the ad stays here for later showing.
		manager.rewardedAdHolder = (AdMobRewardedAd)baseAd;
		// Shown at once only for a non-preload request while the unlock countdown runs. Clearing the holder
		// keeps it from being shown again.
		if (!this.preload && this.host.countdownStarted) {
			AdMobRewardedAd rewardedAd = this.host.rewardedAdHolder;
			rewardedAd.show();
			this.host.rewardedAdHolder = null;
		}

	}

	@Override
	public void onAdFailed(@NotNull final String error, final int code) {
		// On two failures tickCount goes from 0 to 1 to 2. A third failure finds tickCount at 2
		// and stops, so there are at most three loads.
		if (this.host.countdownStarted && this.host.tickCount < 2) {
			HomeAdManager manager = this.host;
			manager.tickCount += 1;
			// The retry keeps the same preload choice as this listener.
			manager.showUnlockAd(this.preload);
		}
	}

	@Override
	public void onAdImpression() {
	}

	@Override
	public void onAdClicked() {
		ConnectPresenter presenter = this.host.presenter;
		// The view is told of the REWARD placement before reward time is added with countdownMode.
		presenter.withView(AdPlacement.REWARD);
		presenter.addRewardTime(this.host.countdownMode);
	}
}
