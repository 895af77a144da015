package vpn.fastvpn.freevpn;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;
import com.torbelia.proxy.fast.home.ui.MainActivity;
import com.torbelia.proxy.fast.home.ui.WelcomeActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The splash ad of the welcome screen, then the main screen. */
@RunWith(RobolectricTestRunner.class)
public class AdsSplashTest extends AdsFlowSupport {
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
}
