/*
 * Shows an ad as soon as it finishes loading. A native ad opens NativeAdActivity over the home
 * screen, with the tag "frowned", and a ready full-screen ad is shown in place. A full-screen ad
 * that is not ready, or any other ad type, is dropped.
 */
package ads.fullscreen;

import com.torbelia.proxy.fast.ad.NativeAdActivity;
import com.torbelia.proxy.fast.home.ui.MainActivity;

import app.ads.base.BaseAd;
import app.ads.base.FullScreenAd;
import app.ads.base.NativeAd2;
import app.home.callbacks.ConnectPresenter;
import ads.listener.AdListener2;

import org.jetbrains.annotations.NotNull;

public final class AdDisplayListener extends AdListener2 {
	public final HomeAdManager host;

	public AdDisplayListener(@NotNull final HomeAdManager homeAdManager) {
		this.host = homeAdManager;
	}

	@Override
	public void onAdLoaded(@NotNull final BaseAd baseAd, final boolean isCache) {
		if (baseAd instanceof NativeAd2) {
			ConnectPresenter presenter = this.host.presenter;
			// The presenter's view must be a MainActivity, because it is cast to one here to start
			// the activity.
			MainActivity activity = (MainActivity) presenter.view;
			NativeAdActivity.Companion.start(activity, false, (NativeAd2) baseAd, "frowned", null);
		} else if (baseAd instanceof FullScreenAd && ((FullScreenAd) baseAd).isReady()) {
			((FullScreenAd) baseAd).show();
		}

	}
}
