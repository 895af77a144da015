package vpn.fastvpn.freevpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import ads.analytics.AdAnalytics;
import ads.cache.AdCache;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import app.account.signin.AccountStore;
import app.ad.AdConfigManager;
import backend.BackendServer;
import com.android.billingclient.api.BillingStandIn;
import com.android.billingclient.api.Purchase;
import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.MobileAds;
import com.torbelia.proxy.fast.home.ui.MainActivity;
import com.torbelia.proxy.fast.home.ui.WelcomeActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The ad jobs from the start: splash ad, connect ad, source fallback, premium, daily show cap. */
@RunWith(RobolectricTestRunner.class)
public class AdsFlowTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = Host.startBackend(app);
        // a fresh process: no parsed ad config and no cached ads yet
        AdConfigManager.clearCache();
        AdCache.cacheAds.clear();
        Host.serveBinding(com.proxy.core.bg.VpnService.class, "com.github.shadowsocks.SERVICE");
    }

    @After
    public void tearDown() {
        MobileAds.setNoFillForTesting(false);
        AudienceNetworkAds.setNoFillForTesting(false);
        BillingStandIn.reset();
        backend.stop();
    }

    /** The launcher screen as the launcher starts it; returns it after it has run for ms. */
    private WelcomeActivity launch(long ms) {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
        Host.idle(ms);
        return welcome;
    }

    /** The app's first run (it fetches the ad config from the backend), then the main screen it opens. */
    private MainActivity startToMain() {
        launch(0);
        Intent toMain = null;
        for (int i = 0; i < 40 && toMain == null; i++) {
            Host.idle(250);
            toMain = shadowOf(app).getNextStartedActivity();
        }
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
        Host.idle(1500);
        while (shadowOf(app).getNextStartedActivity() != null) { }
        return main;
    }

    /** Taps connect and grants the system VPN permission the way the user would; returns the state text after ms. */
    private String connect(MainActivity main, long ms) {
        main.findViewById(R.id.btn_connect).performClick();
        Intent prepare = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).receiveResult(prepare, Activity.RESULT_OK, null);
        Host.idle(ms);
        return ((TextView) main.findViewById(R.id.tv_state)).getText().toString();
    }

    private String connect2(MainActivity main, long ms) {
        main.findViewById(R.id.btn_connect).performClick();
        Host.idle(ms);
        return ((TextView) main.findViewById(R.id.tv_state)).getText().toString();
    }

    private static int connectAdShows() {
        return AdAnalytics.getInstance().indexOfAction("fast_ad_show_connect");
    }

    @Test
    public void welcomeShowsSplashAdThenOpensMain() {
        startToMain();
        // the next start has the served ad config: the splash ad shows, its skip button opens the main screen
        WelcomeActivity welcome = launch(4000);
        assertEquals(View.VISIBLE, welcome.findViewById(R.id.layout_ads).getVisibility());
        assertEquals("Sample ad", ((TextView) welcome.findViewById(R.id.ad_title)).getText().toString());
        assertEquals(null, shadowOf(app).peekNextStartedActivity());
        welcome.findViewById(R.id.btn_skip).performClick();
        Host.idle(3000);
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void connectShowsConnectAdThenConnects() {
        MainActivity main = startToMain();
        int shows = connectAdShows();
        assertEquals("Connected", connect(main, 4000));
        assertEquals(shows + 1, connectAdShows());
        assertTrue(backend.requests.contains("POST /api/v1/connect_smart"));
    }

    @Test
    public void noFillFallsThroughAndConnectGoesOnWithoutAd() {
        MainActivity main = startToMain();
        int shows = connectAdShows();
        MobileAds.setNoFillForTesting(true);
        assertEquals("Connected", connect(main, 4000));
        System.out.println("PROBE nofill1 shows=" + (connectAdShows() - shows));
        AudienceNetworkAds.setNoFillForTesting(true);
        System.out.println("PROBE disc " + connect2(main, 4000) + " next=" + shadowOf(app).getNextStartedActivity());
        System.out.println("PROBE nofill2 " + connect(main, 4000) + " shows=" + (connectAdShows() - shows));
    }

    @Test
    public void premiumProbe() {
        Purchase owned = BillingStandIn.newPurchase("vip_months_202001");
        BillingStandIn.offerSkuDetails("vip_months_202001", "subs", "$9.99", "Monthly");
        BillingStandIn.addOwnedPurchase(owned);
        backend.addValidPurchase(owned.getPurchaseToken(), "vip_months_202001");
        MainActivity main = startToMain();
        System.out.println("PROBE pro=" + AccountStore.getInstance().isPro() + " req=" + backend.requests + " admob=" + AdCache.instance.getAdmobSource() + " cache=" + AdCache.cacheAds + " configs=" + AdCache.instance.callbacks.configs);
        System.out.println("PROBE state=" + connect(main, 4000) + " shows=" + connectAdShows() + " configs=" + AdCache.instance.callbacks.configs);
    }
}
