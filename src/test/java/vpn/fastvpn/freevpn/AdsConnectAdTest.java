package vpn.fastvpn.freevpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.torbelia.proxy.fast.home.ui.MainActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The connect ad when the user taps connect. */
@RunWith(RobolectricTestRunner.class)
public class AdsConnectAdTest extends AdsFlowSupport {
    @Test
    public void connectShowsConnectAdThenConnects() {
        MainActivity main = startToMain();
        int shows = connectAdShows();
        assertEquals("Connected", connect(main, 10000));
        assertEquals(shows + 1, connectAdShows());
        assertTrue(backend.requests.contains("POST /api/v1/connect_smart"));
    }
}
