/*
 * Turns the app-open ad's full-screen events into AppOpenAdSlot hooks. Showing counts an
 * impression, and both dismissal and a failure to show end in onClosed.
 */
package app.ads.admob;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

import org.jetbrains.annotations.Nullable;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class FullScreenCallback extends FullScreenContentCallback {
    public final AppOpenAdSlot owner;

    public FullScreenCallback(AppOpenAdSlot owner) {
        this.owner = owner;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        super.onAdDismissedFullScreenContent();
        Function0<Unit> method = owner.onClosed;
        if (method != null) {
            method.invoke();
        }
    }

    @Override
    public void onAdFailedToShowFullScreenContent(@Nullable AdError p0) {
        super.onAdFailedToShowFullScreenContent(p0);
        // A failed show is reported as a close, so code waiting on onClosed resumes either way;
        // the AdError itself is not passed on.
        Function0<Unit> method = owner.onClosed;
        if (method != null) {
            method.invoke();
        }
    }

    @Override
    public void onAdShowedFullScreenContent() {
        super.onAdShowedFullScreenContent();
        // The impression is counted when the content appears, before the onImpression hook is
        // returned and run.
        Function0<Unit> method = owner.trackImpression();
        if (method != null) {
            method.invoke();
        }
    }
}
