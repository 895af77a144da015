package ads.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import ads.analytics.AdAnalytics;
import ads.listener.AdListener2;
import android.content.Context;
import android.os.Looper;
import app.ad.config.AdConfig;
import app.ad.config.AdIdConfig;
import app.ads.admob.AdMobInterstitialAd;
import app.ads.base.BaseAd;
import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.MobileAds;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.DelayKt;
import kotlinx.coroutines.GlobalScope;
import kotlinx.coroutines.Job;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import vpn.fastvpn.freevpn.Host;

/** The ad waterfall's rules: source timeout, the one failure report, cache order, show/click caps. */
@RunWith(RobolectricTestRunner.class)
public class AdsWaterfallTest {
    static final class Recorder extends AdListener2 {
        final List<BaseAd> loaded = new CopyOnWriteArrayList<>();
        final List<String> failed = new CopyOnWriteArrayList<>();

        @Override
        public void onAdLoaded(BaseAd ad, boolean fromCache) {
            loaded.add(ad);
        }

        @Override
        public void onAdFailed(String error, int code) {
            // the next source's ad views are made where this runs, so it must be the main thread
            failed.add(code + ":" + error + (Looper.myLooper() == Looper.getMainLooper() ? "" : " off the main thread"));
        }
    }

    private final Context context = RuntimeEnvironment.getApplication();

    private static AdIdConfig source(String network, int priority, long timeoutMs) {
        return new AdIdConfig(true, network, priority, "interstitial", "unit-" + network, 3_600_000L, timeoutMs, 0L, null, 128);
    }

    private static AdConfig config(String position, int allShow, int allClick, int show, int click, AdIdConfig... ids) {
        return new AdConfig(position, allShow, allClick, show, click, new ArrayList<>(Arrays.asList(ids)));
    }

    private static BaseAd cachedAd(String position, int weight) {
        BaseAd ad = new AdMobInterstitialAd(position, weight);
        ad.setExpiryMillis(3_600_000L);
        return ad;
    }

    /**
     * Runs the host until a timer of twice ms, started now as each source starts its timeout (a
     * delay), has fired: every source timer of ms started before it is past its time
     * by ms.
     */
    private static void awaitTimersStartedBefore(long ms) {
        Job probe = BuildersKt.launch(GlobalScope.INSTANCE, EmptyCoroutineContext.INSTANCE, CoroutineStart.DEFAULT,
                (scope, c) -> DelayKt.delay(2 * ms, c));
        for (int i = 0; i < 200 && !probe.isCompleted(); i++) Host.idle(100);
        assertTrue("the timer did not fire", probe.isCompleted());
    }

    @After
    public void tearDown() {
        MobileAds.setNoFillForTesting(false);
        AudienceNetworkAds.setNoFillForTesting(false);
        MobileAds.setSilentForTesting(false);
        AudienceNetworkAds.setSilentForTesting(false);
    }

    @Test
    public void silentSourceTimesOutAfterItsMillisecondsAndFallsThrough() throws Exception {
        // No network answers: each source's 300 ms timeout moves the waterfall on to the next one,
        // and the end of the list is one failure report.
        MobileAds.setSilentForTesting(true);
        AudienceNetworkAds.setSilentForTesting(true);
        Recorder rec = new Recorder();
        AdCache.instance.loadAd(context, "t_timeout", rec,
                config("t_timeout", -1, -1, -1, -1, source("admob", 10, 300), source("fb", 5, 300)), false, false);
        for (int i = 0; i < 200 && rec.failed.isEmpty(); i++) Host.idle(100);
        assertEquals(Arrays.asList("0:Request all but failed!"), rec.failed);
        assertEquals("fb", AdCache.instance.callbacks.configs.get("t_timeout").adSource);
    }

    @Test
    public void noFillEverywhereReportsOneFailureOrTheAdCachedMeanwhile() {
        MobileAds.setNoFillForTesting(true);
        AudienceNetworkAds.setNoFillForTesting(true);
        AdConfig cfg = config("t_nofill", -1, -1, -1, -1, source("admob", 10, 300), source("fb", 5, 300));

        Recorder rec = new Recorder();
        AdCache.instance.loadAd(context, "t_nofill", rec, cfg, false, false);
        for (int i = 0; i < 200 && rec.failed.isEmpty(); i++) Host.idle(100);
        // past both timeouts: a source's timer must not report a second time
        awaitTimersStartedBefore(300);
        assertEquals(Arrays.asList("0:Request all but failed!"), rec.failed);
        assertTrue(rec.loaded.isEmpty());

        // an ad cached for the position while the request ran is served instead of the failure
        Recorder second = new Recorder();
        AdCache.instance.loadAd(context, "t_nofill", second, cfg, false, false);
        BaseAd meanwhile = cachedAd("t_nofill", 1);
        AdCache.instance.cacheAd("t_nofill", meanwhile);
        for (int i = 0; i < 200 && second.loaded.isEmpty() && second.failed.isEmpty(); i++) Host.idle(100);
        assertTrue(second.failed.toString(), second.failed.isEmpty());
        assertEquals(Arrays.asList(meanwhile), second.loaded);
    }

    @Test
    public void cacheServesLiveAdsHighestWeightFirst() throws Exception {
        BaseAd stale = new AdMobInterstitialAd("t_cache", 100); // no expiry set: stale after 1 ms
        AdCache.instance.cacheAd("t_cache", cachedAd("t_cache", 5));
        AdCache.instance.cacheAd("t_cache", stale);
        AdCache.instance.cacheAd("t_cache", cachedAd("t_cache", 10));
        AdCache.instance.cacheAd("t_cache", cachedAd("t_cache", 1));
        Thread.sleep(5);
        AdConfig cfg = config("t_cache", -1, -1, -1, -1, source("admob", 10, 300));
        Recorder rec = new Recorder();
        for (int i = 0; i < 4; i++) AdCache.instance.loadAd(context, "t_cache", rec, cfg, true, false);
        assertEquals(3, rec.loaded.size());
        assertEquals(Arrays.asList(10, 5, 1), Arrays.asList(rec.loaded.get(0).weight, rec.loaded.get(1).weight, rec.loaded.get(2).weight));
        assertEquals(Arrays.asList("0:No Cache Matched!"), rec.failed);
    }

    @Test
    public void showAndClickCapsRefuseFurtherAds() {
        AdAnalytics counters = AdAnalytics.getInstance();
        counters.putInt("fast_ad_show_all", 3);
        counters.putInt("fast_ad_click_result", 2);
        AdCache cache = AdCache.instance;
        // global show cap reached; -1 means no cap
        assertFalse(cache.canShowAd(config("sing", 3, -1, -1, -1)));
        assertTrue(cache.canShowAd(config("sing", -1, -1, -1, -1)));
        // the result position's own click counter against its cap
        assertFalse(cache.canShowAd(config("sing", -1, -1, -1, 2)));
        assertTrue(cache.canShowAd(config("sing", -1, -1, -1, 3)));
        // a position without counters of its own is held by the global caps only
        assertTrue(cache.canShowAd(config("main_banner", -1, -1, 0, 0)));
        // a refused position gets its failure, not an ad from the cache
        cache.cacheAd("sing", cachedAd("sing", 1));
        Recorder rec = new Recorder();
        cache.loadAd(context, "sing", rec, config("sing", 3, -1, -1, -1), true, false);
        assertEquals(Arrays.asList("0:ads has been limited"), rec.failed);
        assertSame(0, rec.loaded.size());
    }
}
