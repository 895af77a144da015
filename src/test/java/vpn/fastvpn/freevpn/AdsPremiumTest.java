package vpn.fastvpn.freevpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ads.analytics.AdAnalytics;
import ads.cache.AdCache;
import android.view.View;
import app.account.signin.AccountStore;
import com.torbelia.proxy.fast.home.ui.MainActivity;
import com.torbelia.proxy.fast.home.ui.WelcomeActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A premium account and the ads. */
@RunWith(RobolectricTestRunner.class)
public class AdsPremiumTest extends AdsFlowSupport {
    @Test
    public void premiumAccountMakesNoAdRequest() {
        // what the app stores once the server reports a paid account
        AccountStore.getInstance().setUserType("purchase");
        int all = AdAnalytics.getInstance().indexOfAction("fast_ad_show_all");
        MainActivity main = startToMain();
        assertEquals("Connected", connect(main, 20000));
        // the next start has the ad config, and still no splash ad: it goes on to the main screen
        WelcomeActivity welcome = launch();
        awaitStarted(MainActivity.class);
        assertEquals(View.GONE, welcome.findViewById(R.id.layout_ads).getVisibility());
        assertEquals(all, AdAnalytics.getInstance().indexOfAction("fast_ad_show_all"));
        // no request went out, so no preload filled the cache either
        assertTrue(AdCache.cacheAds.toString(), AdCache.cacheAds.values().stream().allMatch(java.util.List::isEmpty));
    }
}
