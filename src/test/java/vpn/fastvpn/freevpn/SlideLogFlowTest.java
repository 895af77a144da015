package vpn.fastvpn.freevpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static vpn.fastvpn.freevpn.PurchaseFlowTest.waitForText;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import backend.BackendServer;
import com.torbelia.proxy.fast.slide.log.LogActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The logs screen: the domain in use and the proxy log of this start. A class of its own: the app
 * fixes its log folder once per process (CacheDirs), and Robolectric gives each test of a class a
 * new data folder in the same JVM, so only the first test of a JVM finds its log listed.
 */
@RunWith(RobolectricTestRunner.class)
public class SlideLogFlowTest {
    private BackendServer backend;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        backend = Host.startBackend(app);
        Host.serveBinding(com.proxy.core.bg.VpnService.class, "com.github.shadowsocks.SERVICE");
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void logsScreenShowsTheDomainAndOpensTheProxyLogOfThisStart() {
        PurchaseFlowTest.startMain(app, backend);
        LogActivity logs = Robolectric.buildActivity(LogActivity.class, new Intent(app, LogActivity.class)).setup().get();
        waitForText(logs, backend.domain());
        TextView logFile = findPrefix(logs.findViewById(R.id.layout_proxy), "logs_");
        assertNotNull("the proxy log of this start is not listed", logFile);
        String name = logFile.getText().toString();

        ((View) logFile.getParent()).performClick();
        for (int i = 0; i < 200 && !(name.equals(text(logs, R.id.tv_title)) && text(logs, R.id.tv_content).length() > 0); i++) {
            Host.idle(100);
        }
        assertEquals(name, text(logs, R.id.tv_title));
        assertTrue(text(logs, R.id.tv_content).length() > 0);
    }

    private static String text(LogActivity screen, int id) {
        TextView v = screen.findViewById(id);
        return v == null ? "" : v.getText().toString();
    }

    private static TextView findPrefix(View v, String prefix) {
        if (v instanceof TextView && ((TextView) v).getText().toString().startsWith(prefix)) return (TextView) v;
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                TextView f = findPrefix(g.getChildAt(i), prefix);
                if (f != null) return f;
            }
        }
        return null;
    }
}
