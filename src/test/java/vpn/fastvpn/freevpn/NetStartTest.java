package vpn.fastvpn.freevpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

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
        // leave no session of this server behind for later tests in this JVM
        RequestHeaders.INSTANCE.clearLoginState();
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
        MainConfig config = MainConfig.getInstance();
        for (int i = 0; i < 400 && (ProfileConfig.getInstance().getToken() == null
                || config.getInt("wait_connect_ad_time", -1) != 13); i++) Host.idle(50);

        assertEquals(backend.domain(), ServerConfig.domain);
        assertEquals(backend.domain(), settings.getLastAvailableDomain());
        // the device token the app stored is one this server issued: the user status call accepts it
        assertNotNull(ProfileConfig.getInstance().getToken());
        AtomicReference<ResultData<?>> status = new AtomicReference<>();
        RequestHeaders.INSTANCE.requestUserStatus((data, expired) -> {
            status.set(data);
            return Unit.INSTANCE;
        });
        for (int i = 0; i < 200 && status.get() == null; i++) Host.idle(50);
        assertEquals(0, status.get().getCode());
        // the served settings are applied
        assertEquals(13, config.getInt("wait_connect_ad_time", -1));
        assertEquals("4321", config.getString("test_delay_time", null));
        assertFalse(config.getBoolean("test_method", true));
    }
}
