/*
 * Checks the connect ad against a served daily cap: the test edits the bundled backend ads config
 * before the app starts, reaches the main screen, then connects, disconnects and connects again
 * while counting connect ad shows.
 */
package vpn.fastvpn.freevpn;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torbelia.proxy.fast.home.ui.MainActivity;
import java.nio.charset.StandardCharsets;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The connect ad when the user taps connect, and its daily show cap. */
@RunWith(RobolectricTestRunner.class)
public class AdsShowCapTest extends AdsFlowSupport {
    @Test
    public void dailyShowCapStopsFurtherConnectAd() throws Exception {
        // the served config allows one connect ad a day
        JsonObject config = JsonParser.parseString(new String(
                getClass().getResourceAsStream("/backend/backend-data.json").readAllBytes(), StandardCharsets.UTF_8))
                .getAsJsonObject().getAsJsonObject("ads_ab_config");
        // Sets "rollo" to 1 in the default branch's content.mirths object. If any object on that
        // path is absent, getAsJsonObject returns null and the next call in the chain throws.
        config.getAsJsonObject("default").getAsJsonObject("c").getAsJsonObject("content")
                .getAsJsonObject("mirths").addProperty("rollo", 1);
        // This has to happen before startToMain, because the start fetches the ads config and
        // stores it.
        backend.setData("ads_ab_config", config.toString());
        MainActivity main = startToMain();
        assertEquals("Connected", connect(main, 20000));
        assertEquals(1, connectAdShows());
        assertEquals("Not connected", disconnect(main, 20000));
        assertEquals("Connected", connect(main, 20000));
        // The count is still 1 after the second connect, so that connect went on without the ad.
        assertEquals(1, connectAdShows());
    }
}
