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
        WelcomeActivity welcome = launch();
        for (int i = 0; i < 200 && !skipWorks(welcome); i++) Host.idle(100);
        assertEquals(View.VISIBLE, welcome.findViewById(R.id.layout_ads).getVisibility());
        assertEquals("Sample ad", ((TextView) welcome.findViewById(R.id.ad_title)).getText().toString());
        assertEquals(null, shadowOf(app).peekNextStartedActivity());
        welcome.findViewById(R.id.btn_skip).performClick();
        assertEquals(MainActivity.class.getName(), awaitStarted(MainActivity.class).getComponent().getClassName());
    }

    private static boolean skipWorks(WelcomeActivity welcome) {
        View skip = welcome.findViewById(R.id.btn_skip);
        return skip != null && skip.isShown() && skip.isClickable();
    }
}
