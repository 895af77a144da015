/*
 * Checks the cold start from end to end: the launch intent must resolve to WelcomeActivity, which
 * has to move past a stale saved domain to the BackendServer's, get a device token, apply the
 * served settings and open MainActivity. The single test seeds the server's setting data and the
 * stale domain, launches the welcome screen and polls until all three results are present. It then
 * sends a user-status request with the stored token to show that this server issued it.
 */
package vpn.fastvpn.freevpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import app.account.net.RequestHeaders;
import app.config.ServerConfig;
import app.config2.MainConfig;
import app.config2.ProfileConfig;
import app.feedback.AppSettings;
import backend.BackendServer;
import com.torbelia.proxy.fast.base.APP;
import com.torbelia.proxy.fast.connect.api.entity.ResultData;
import com.torbelia.proxy.fast.home.ui.MainActivity;
import com.torbelia.proxy.fast.home.ui.WelcomeActivity;
import java.util.concurrent.atomic.AtomicReference;
import kotlin.Unit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: APP from the manifest, its launcher activity, the domain choice, the device token and
 * the served settings, and the way on to the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        // No VpnService binding is registered, because the main screen is only checked by its
        // intent and never built.
        backend = Host.startBackend(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void launcherStartsWelcomeThenMainWithLocalDomain() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof APP);
        // The test later expects these served values under the MainConfig keys
        // wait_connect_ad_time, test_delay_time and test_method.
        backend.setData("setting", "{\"genre\":\"13\",\"essene\":\"4321\",\"suitor\":\"tcp\"}");
        // the domain a previous run used, which no longer answers: the start must pick the listed one
        AppSettings settings = AppSettings.getInstance();
        settings.putString(settings.lastAvailableDomainKey, "127.0.0.1:9");
        ServerConfig.domain = "127.0.0.1:9";
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(WelcomeActivity.class.getName(), launch.getComponent().getClassName());

        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
        // The loading group is visible straight after setup, before any server reply has been
        // handled.
        assertEquals(View.VISIBLE, welcome.findViewById(R.id.group_loading).getVisibility());
        MainConfig config = MainConfig.getInstance();
        Intent next = null;
        // The main screen's intent can arrive before the token and the settings do, so the loop
        // waits for all three. The intent is fetched only once, because each call takes it off the
        // queue.
        for (int i = 0; i < 200 && (next == null || ProfileConfig.getInstance().getToken() == null
                || config.getInt("wait_connect_ad_time", -1) != 13); i++) {
            Host.idle(100);
            if (next == null) next = shadowOf(app).getNextStartedActivity();
        }

        assertNotNull("the welcome screen never opened the main screen", next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(welcome.isFinishing());
        assertEquals(backend.domain(), ServerConfig.domain);
        assertEquals(backend.domain(), settings.getLastAvailableDomain());
        // the device token the app stored is one this server issued: the user status call accepts it
        assertTrue(backend.requests.toString(), backend.requests.contains("POST /api/v1/token_free"));
        assertNotNull(ProfileConfig.getInstance().getToken());
        AtomicReference<ResultData<?>> status = new AtomicReference<>();
        // The callback is a Kotlin function type, so the Java lambda has to return Unit.INSTANCE.
        RequestHeaders.INSTANCE.requestUserStatus((data, expired) -> {
            status.set(data);
            return Unit.INSTANCE;
        });
        for (int i = 0; i < 200 && status.get() == null; i++) Host.idle(100);
        // Code 0 is the user-status reply this test takes as the server accepting the token.
        assertEquals(0, status.get().getCode());
        // the served settings are applied
        assertEquals(13, config.getInt("wait_connect_ad_time", -1));
        assertEquals("4321", config.getString("test_delay_time", null));
        assertFalse(config.getBoolean("test_method", true));
    }
}
