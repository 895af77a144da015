/*
 * Passes each loaded ad to a Kotlin callback. Only onAdLoaded is overridden here, so other ad
 * events go to AdListener2's own handling.
 */
package ads.fullscreen;

import app.ads.base.BaseAd;
import ads.listener.AdListener2;

import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.NotNull;

public final class CallbackAdListener extends AdListener2 {
	public final Function1 callback;

	public CallbackAdListener(@NotNull final Function1 callback) {
		this.callback = callback;
	}

	@Override
	public void onAdLoaded(@NotNull final BaseAd baseAd, final boolean isCache) {
		this.callback.invoke(baseAd);
	}
}
