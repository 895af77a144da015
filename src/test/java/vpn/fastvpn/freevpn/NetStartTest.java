package vpn.fastvpn.freevpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import app.account.net.RequestHeaders;
import app.config.ServerConfig;
import app.config2.MainConfig;
import app.config2.ProfileConfig;
import app.feedback.AppSettings;
import backend.BackendServer;
import com.torbelia.proxy.fast.connect.api.entity.ResultData;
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

/** The start's network part: domain choice, device token and served settings, as the app stores them. */
@RunWith(RobolectricTestRunner.class)
public class NetStartTest {
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = Host.startBackend(RuntimeEnvironment.getApplication());
        // a fresh install: no token, nobody signed in (the app's stores outlive a test in this JVM)
        RequestHeaders.INSTANCE.clearLoginState();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void startPicksLocalDomainGetsWorkingTokenAndAppliesSettings() {
        Application app = RuntimeEnvironment.getApplication();
        backend.setData("setting", "{\"genre\":\"13\",\"essene\":\"4321\",\"suitor\":\"tcp\"}");
        // the domain a previous run used, which no longer answers: the start must pick the listed one
        AppSettings settings = AppSettings.getInstance();
        settings.putString(settings.lastAvailableDomainKey, "127.0.0.1:9");
        ServerConfig.domain = "127.0.0.1:9";

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Robolectric.buildActivity(WelcomeActivity.class, launch).setup();
        Host.idle(6000);

        assertEquals(backend.domain(), ServerConfig.domain);
        assertEquals(backend.domain(), settings.getLastAvailableDomain());
        // the device token the app stored is one this server issued: the user status call accepts it
        assertNotNull(ProfileConfig.getInstance().getToken());
        AtomicReference<ResultData<?>> status = new AtomicReference<>();
        RequestHeaders.INSTANCE.requestUserStatus((data, expired) -> {
            status.set(data);
            return Unit.INSTANCE;
        });
        for (int i = 0; i < 100 && status.get() == null; i++) Host.idle(50);
        assertEquals(0, status.get().getCode());
        // the served settings are applied
        MainConfig config = MainConfig.getInstance();
        assertEquals(13, config.getInt("wait_connect_ad_time", -1));
        assertEquals("4321", config.getString("test_delay_time", null));
        assertTrue(!config.getBoolean("test_method", true));
    }
}
