package vpn.fastvpn.freevpn;

import static org.junit.Assert.assertEquals;

import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.MobileAds;
import com.torbelia.proxy.fast.home.ui.MainActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Sources without fill: fallback to the next, and the connection without an ad. */
@RunWith(RobolectricTestRunner.class)
public class AdsNoFillTest extends AdsFlowSupport {
    @Test
    public void noFillFallsThroughAndConnectGoesOnWithoutAd() {
        MobileAds.setNoFillForTesting(true);
        AudienceNetworkAds.setNoFillForTesting(true);
        MainActivity main = startToMain();
        int shows = connectAdShows();
        // no source fills: after the wait the connection goes on without an ad
        assertEquals("Connected", connect(main, 20000));
        assertEquals(shows, connectAdShows());
        assertEquals("Not connected", disconnect(main, 20000));
        // AdMob still has no fill: the next source (Facebook) serves the connect ad
        AudienceNetworkAds.setNoFillForTesting(false);
        assertEquals("Connected", connect(main, 20000));
        assertEquals(shows + 1, connectAdShows());
    }
}
