/*
 * Shared state for every ad type: weight, position key, load time and expiry, plus nullable hooks
 * that the SDK adapters call. The setters return this so calls can be chained. trackImpression and
 * trackClick both start a background count through sendEvent and then hand back the hook for the
 * caller to invoke.
 */
package app.ads.base;

import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.Unit;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.GlobalScope;

public abstract class BaseAd {

    public long loadTime;
    /**
     * Thirty minutes, since 30 × 60 × 1000 = 1,800,000 ms; setExpiryMillis never goes below this
     * floor.
     */
    public long minExpiryMillis = 30 * 60 * 1000;
    /**
     * Stays 0 until setExpiryMillis runs, and while it is 0, isExpired is true once any
     * millisecond has passed.
     */
    public long expiryMillis;
    public final String adPosition;
    public final int weight;
    public @Nullable Function0<Unit> onImpression;
    public @Nullable Function0<Unit> onClicked;
    public @Nullable Function0<Unit> onClosed;
    public @Nullable Function1<? super String, Unit> onFailedToLoad;
    public @Nullable Function1<? super BaseAd, Unit> onAdLoaded;

    public BaseAd(@NotNull String adPosition, int weight) {
        this.adPosition = adPosition;
        this.weight = weight;
        // Taken at construction, so expiry is measured from when this wrapper was created.
        this.loadTime = System.currentTimeMillis();
    }

    public void setExpiryMillis(long expiryMillis) {
        // Values at or below the floor are raised to it. For example, 60,000 becomes 1,800,000,
        // while 3,600,000 is kept as given.
        if (expiryMillis <= minExpiryMillis) {
            this.expiryMillis = minExpiryMillis;
        } else {
            this.expiryMillis = expiryMillis;
        }
    }

    public boolean isExpired() {
        // The comparison is strict, so an ad exactly at its expiry still counts as valid.
        return (System.currentTimeMillis() - loadTime) > this.expiryMillis;
    }


    public void onDestroy() {

    }

    @Nullable
    public final Function0<Unit> trackImpression() {
        sendEvent("impression");
        return this.onImpression;
    }

    @Nullable
    public final Function0<Unit> trackClick() {
        sendEvent("click");
        return this.onClicked;
    }

    public final @NotNull BaseAd setOnAdLoaded(@NotNull Function1<? super BaseAd, Unit> adLoaded) {
        this.onAdLoaded = adLoaded;
        return this;
    }

    public final @NotNull BaseAd setOnFailedToLoad(@NotNull Function1<? super String, Unit> failedToLoad) {
        this.onFailedToLoad = failedToLoad;
        return this;
    }

    public final @NotNull BaseAd setOnClicked(@NotNull Function0<Unit> adClicked) {
        this.onClicked = adClicked;
        return this;
    }

    public final @NotNull BaseAd setOnClosed(@NotNull Function0<Unit> adClosed) {
        this.onClosed = adClosed;
        return this;
    }

    public final @NotNull BaseAd setOnImpression(@NotNull Function0<Unit> adImpression) {
        this.onImpression = adImpression;
        return this;
    }

    public final void sendEvent(String eventType) {
        //跳过mainbanner广告
        if (Objects.equals(adPosition, "main_banner")) return;
        boolean isImpression = Objects.equals(eventType, "impression");

        // Counting runs in a GlobalScope coroutine, so the caller returns at once and the count is
        // not cancelled with any screen.
        BuildersKt.launch(GlobalScope.INSTANCE, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT, (scope, continuation) -> {
            new AdEventCounter(this, isImpression).count();
            return Unit.INSTANCE;
        });
    }

}
