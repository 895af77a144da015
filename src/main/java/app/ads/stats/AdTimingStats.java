/*
 * Records timing and context stats for one ad through an AdEventStatsRecorder, submitting after
 * each group of updates. The constructor records the ad's source and its creation time.
 * trackAdDisplayed stores lastActiveMillis; trackPauseEnd and trackEvent record nothing until that
 * has happened, because both measure from it. The static helpers build a separate recorder for a
 * single update and submission. The mutable timestamps are read and written only while holding
 * lock.
 */
package app.ads.stats;

import android.annotation.TargetApi;
import android.app.Activity;

import com.applovin.impl.sdk.AppLovinAdBase;

import app.ads.nativead.AppContext;
import app.ads.util.DeviceUtils;
import app.util.json.JsonUtils;

public class AdTimingStats {
    public final AppContext sdk;
    public final TimingTracker timingTracker;
    public final AdEventStatsRecorder stats;

    /**
     * Stores time ad was displayed.
     */
    public long lastActiveMillis;

    /**
     * Stores time ad was created.
     */
    public final long createdAtMillis;

    /**
     * Stays below 1 until trackFirstShow records a show time.
     */
    public long firstDisplayMillis;

    /**
     * Stays below 1 until the first trackPauseEnd call, which then stops later calls from
     * recording.
     */
    public long pausedAtMillis;

    public final Object lock = new Object();

    /**
     * Throws IllegalArgumentException for a null ad or context, then submits the ad source's enum
     * ordinal at once as the first stat.
     */
    public AdTimingStats(final AppLovinAdBase ad, AppContext context) {
        if ( ad == null ) throw new IllegalArgumentException( "No ad specified" );
        if ( context == null ) throw new IllegalArgumentException( "No sdk specified" );

        sdk = context;
        timingTracker = context.timingTracker;
        final AdEventStatsManager statsManager = context.adEventStatsManager;
        stats = new AdEventStatsRecorder( statsManager, ad, statsManager );
        stats.setStat( AdEventType.AD_SOURCE, ad.getSource().ordinal() );
        stats.submit();
        createdAtMillis = ad.getCreatedAtMillis();
    }

    /**
     * Does nothing for a null ad or context; otherwise records the duration and submits it through
     * a new recorder of its own.
     */
    public static void trackAdStateDuration(final long durationMillis, final AppLovinAdBase ad, final AppContext context) {
        if ( ad == null || context == null ) return;

        final AdEventStatsManager statsManager = context.adEventStatsManager;
        final AdEventStatsRecorder statsCollector = new AdEventStatsRecorder( statsManager, ad, statsManager );
        statsCollector.setStat( AdEventType.STATE_DURATION, durationMillis );
        statsCollector.submit();
    }

    public static void trackFetchStats(final AppLovinAdBase ad, AppContext context) {
        if ( ad == null || context == null ) return;

        final AdEventStatsManager statsManager = context.adEventStatsManager;
        final AdEventStatsRecorder stats = new AdEventStatsRecorder( statsManager, ad, statsManager );
        stats.setStat( AdEventType.FETCH_LATENCY, ad.getFetchLatencyMillis() );
        stats.setStat( AdEventType.FETCH_RESPONSE_SIZE, ad.getFetchResponseSize() );
        stats.submit();
    }

    /**
     * The timer durations are recorded on every call, but the block below runs only when the ad
     * has a positive creation time.
     */
    @TargetApi(24)
    public void trackAdDisplayed() {
        final long primaryDuration = timingTracker.durationOf( TimingKey.PRIMARY_DISPLAY_TIMER );
        final long secondaryDuration = timingTracker.durationOf( TimingKey.SECONDARY_DISPLAY_TIMER );
        stats.setStat( AdEventType.PRIMARY_DISPLAY_TIMER_DURATION, primaryDuration );
        stats.setStat( AdEventType.SECONDARY_DISPLAY_TIMER_DURATION, secondaryDuration );

        synchronized ( lock ) {
            if ( createdAtMillis > 0 ) {
                lastActiveMillis = System.currentTimeMillis();
                // Both elapsed values are measured from the same instant: with SDK init at 1,000,
                // creation at 4,000 and now at 6,000, they are 5,000 and 2,000 ms.
                final long timeSinceInitMillis = lastActiveMillis - sdk.initializedAtMillis;
                final long timeSinceCreatedMillis = lastActiveMillis - createdAtMillis;
                final long isTablet = DeviceUtils.isTablet( AppContext.applicationContext ) ? 1 : 0;

                final Activity activity = sdk.activityTracker.getCurrentActivity();
                // Records 0 when the API check fails, no activity is tracked, or the activity is
                // not in multi-window mode; 1 only when all three checks pass.
                final long isInMultiWindowMode = ( !JsonUtils.isNougatOrNewer() || activity == null || !activity.isInMultiWindowMode() ) ? 0 : 1;

                stats.setStat( AdEventType.TIME_SINCE_SDK_INIT, timeSinceInitMillis );
                stats.setStat( AdEventType.TIME_SINCE_AD_CREATED, timeSinceCreatedMillis );
                stats.setStat( AdEventType.IS_TABLET, isTablet );
                stats.setStat( AdEventType.IN_MULTI_WINDOW_MODE, isInMultiWindowMode );
            }
        }

        stats.submit();
    }

    public void recordPlaybackDuration(final long msPlaybackDuration) {
        stats.setStat( AdEventType.PLAYBACK_DURATION, msPlaybackDuration );
        stats.submit();
    }

    /**
     * Only the first call sets pausedAtMillis; TIME_UNTIL_PAUSE is recorded only if a display was
     * tracked first, for example 13,500 − 10,000 = 3,500 ms.
     */
    public void trackPauseEnd() {
        synchronized ( lock ) {
            if ( pausedAtMillis < 1 ) // only once
            {
                pausedAtMillis = System.currentTimeMillis();

                if ( lastActiveMillis > 0 ) {
                    stats.setStat( AdEventType.TIME_UNTIL_PAUSE, pausedAtMillis - lastActiveMillis );
                    stats.submit();
                }
            }
        }
    }

    /**
     * The first call with a time of at least 1 is stored, and later calls are ignored; a value
     * below 1 is stored but leaves the next call free to record.
     */
    public void trackFirstShow(final long atTimeMillis) {
        synchronized ( lock ) {
            if ( firstDisplayMillis < 1 ) {
                firstDisplayMillis = atTimeMillis;

                stats.setStat( AdEventType.FIRST_SHOW_TIME, atTimeMillis );
                stats.submit();
            }
        }
    }

    /**
     * Records the milliseconds since the last display under the given event type, or nothing if no
     * display has been tracked.
     */
    public final void trackEvent(final AdEventType type) {
        synchronized ( lock ) {
            if ( lastActiveMillis > 0 ) {
                final long elapsedMillis = System.currentTimeMillis() - lastActiveMillis;

                stats.setStat( type, elapsedMillis );
                stats.submit();
            }
        }
    }
}
