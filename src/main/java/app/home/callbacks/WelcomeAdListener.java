/*
 * Drives the welcome screen's ad. A loaded ad plays after a short progress animation, and a
 * failure waits out the rest of the splash through DelayedAdRetryRunnable. An impression is
 * recorded and reported, and closing the ad moves on to the main screen.
 */
package app.home.callbacks;

import android.view.View;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.ads.base.BaseAd;
import ads.cache.AdCache;
import ads.listener.AdListener2;
import com.torbelia.proxy.fast.base.APP;
import com.torbelia.proxy.fast.home.ui.WelcomeActivity;

import org.jetbrains.annotations.NotNull;

import unnamed.WelcomeAction;
import vpn.fastvpn.freevpn.R;

public final class WelcomeAdListener extends AdListener2 {
    public final WelcomeActivity activity;

    public WelcomeAdListener(WelcomeActivity welcomeActivity) {
        this.activity = welcomeActivity;
    }

    @Override
    public void onAdClosed() {
        // If the app is in the background when the ad closes, it only marks the ad loaded and
        // hides the ad layout instead of navigating.
        if (!APP.getInstance().isInForeground()) {
            WelcomeActivity welcomeActivity = this.activity;
            welcomeActivity.setAdLoaded(true);
            ConstraintLayout constraintLayout = (ConstraintLayout) welcomeActivity.getViewById(R.id.layout_ads);
            constraintLayout.setVisibility(View.GONE);
            return;
        }
        WelcomeActivity welcomeActivity = this.activity;
        boolean hotStart = WelcomeActivity.hotStart;
        welcomeActivity.navigateToMain();
    }

    @Override
    public void onAdLoaded(@NotNull BaseAd baseAd, boolean z) {
        WelcomeActivity welcomeActivity = this.activity;
        // If the activity is paused, finishing or destroyed, the ad is cached under the bassis key
        // instead of shown, and the activity is finished.
        if (welcomeActivity.paused || welcomeActivity.isFinishing() || this.activity.isDestroyed()) {
            AdCache.instance.cacheAd("bassis", baseAd);
            this.activity.finishActivity();
            return;
        }
        // Runs a 900 ms progress animation and passes a WelcomeAction carrying this listener and
        // the loaded ad.
        this.activity.animateProgress(900, true, new WelcomeAction(1, this, baseAd));
    }

    @Override
    public void onAdFailed(@NotNull String str, int i) {
        long currentTimeMillis = System.currentTimeMillis();
        WelcomeActivity welcomeActivity = this.activity;
        long j = currentTimeMillis - welcomeActivity.getStartTime();
        // Keep the splash visible for about six seconds in total, shorter when returning to the app
        long j2 = welcomeActivity.getClickBackApp() ? 600 : j >= 5000 ? 1000 : 6000 - j;
        this.activity.runOnUiThread(new DelayedAdRetryRunnable(this, j2));
    }

    @Override
    public void onAdImpression() {
        WelcomeActivity welcomeActivity = this.activity;
        welcomeActivity.setAdShown(true);
        welcomeActivity.reportAdShowChance();
    }
}
