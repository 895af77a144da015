package vpn.fastvpn.freevpn;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.torbelia.proxy.fast.home.ui.MainActivity;
import java.nio.charset.StandardCharsets;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The daily show cap of the connect ad. */
@RunWith(RobolectricTestRunner.class)
public class AdsShowCapTest extends AdsFlowSupport {
    @Test
    public void dailyShowCapStopsFurtherConnectAd() throws Exception {
        int shows = connectAdShows();
        // the served config allows one more connect ad today
        JsonObject config = JsonParser.parseString(new String(
                getClass().getResourceAsStream("/backend/backend-data.json").readAllBytes(), StandardCharsets.UTF_8))
                .getAsJsonObject().getAsJsonObject("ads_ab_config");
        config.getAsJsonObject("default").getAsJsonObject("c").getAsJsonObject("content")
                .getAsJsonObject("mirths").addProperty("rollo", shows + 1);
        backend.setData("ads_ab_config", config.toString());
        MainActivity main = startToMain();
        assertEquals("Connected", connect(main, 10000));
        assertEquals(shows + 1, connectAdShows());
        main.findViewById(R.id.btn_connect).performClick();
        Host.idle(3000);
        assertEquals("Connected", connect(main, 10000));
        assertEquals(shows + 1, connectAdShows());
    }
}
