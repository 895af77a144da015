package vpn.fastvpn.freevpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import ads.analytics.AdAnalytics;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import app.account.signin.AccountStore;
import app.feedback.AppSettings;
import backend.BackendServer;
import java.util.ArrayList;
import java.util.List;
import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.MobileAds;
import com.torbelia.proxy.fast.home.ui.MainActivity;
import com.torbelia.proxy.fast.home.ui.WelcomeActivity;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Shared start-up steps of the ad flow tests (each test class runs in a fresh JVM). */
public abstract class AdsFlowSupport {
    protected final Application app = RuntimeEnvironment.getApplication();
    protected BackendServer backend;
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        backend = Host.startBackend(app);
        Host.serveBinding(com.proxy.core.bg.VpnService.class, "com.github.shadowsocks.SERVICE");
    }

    @After
    public void tearDown() {
        // the screens end with the test, as they would with the process
        for (ActivityController<?> c : screens) c.pause().stop().destroy();
        MobileAds.setNoFillForTesting(false);
        AudienceNetworkAds.setNoFillForTesting(false);
        AccountStore.getInstance().setUserType("free");
        backend.stop();
    }

    /** The launcher screen as the launcher starts it. */
    protected WelcomeActivity launch() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<WelcomeActivity> c = Robolectric.buildActivity(WelcomeActivity.class, launch).setup();
        screens.add(c);
        return c.get();
    }

    /**
     * The start up to the main screen (a splash ad, when one shows, is skipped as a user would),
     * once the served ad config that the start fetches beside it is stored.
     */
    protected MainActivity startToMain() {
        WelcomeActivity welcome = launch();
        Intent toMain = null;
        for (int i = 0; i < 200 && toMain == null; i++) {
            Host.idle(100);
            toMain = shadowOf(app).getNextStartedActivity();
            View skip = welcome.findViewById(R.id.btn_skip);
            if (toMain == null && skip != null && skip.isShown() && skip.isClickable()) skip.performClick();
        }
        assertNotNull("the welcome screen never opened the main screen", toMain);
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
        ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, toMain).setup();
        screens.add(c);
        MainActivity main = c.get();
        AppSettings settings = AppSettings.getInstance();
        for (int i = 0; i < 200 && settings.getString(settings.adsConfigKey, "").isEmpty(); i++) Host.idle(100);
        assertFalse("no ad config stored", settings.getString(settings.adsConfigKey, "").isEmpty());
        while (shadowOf(app).getNextStartedActivity() != null) { }
        return main;
    }

    /** The next activity of class cls that the app starts, waited for (others are passed over). */
    protected Intent awaitStarted(Class<?> cls) {
        for (int i = 0; i < 200; i++) {
            Intent next;
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                if (next.getComponent().getClassName().equals(cls.getName())) return next;
            }
            Host.idle(100);
        }
        throw new AssertionError(cls.getSimpleName() + " not started");
    }

    /** Taps connect and grants the system VPN permission the way the user would; returns the state text it settles on. */
    protected String connect(MainActivity main, long ms) {
        main.findViewById(R.id.btn_connect).performClick();
        Intent prepare = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).receiveResult(prepare, Activity.RESULT_OK, null);
        TextView state = main.findViewById(R.id.tv_state);
        for (long t = 0; t < ms && !"Connected".contentEquals(state.getText()); t += 250) Host.idle(250);
        Host.idle(500);
        return state.getText().toString();
    }

    /** Taps the button of a connected tunnel; returns the state text it settles on. */
    protected String disconnect(MainActivity main, long ms) {
        main.findViewById(R.id.btn_connect).performClick();
        TextView state = main.findViewById(R.id.tv_state);
        for (long t = 0; t < ms && !"Not connected".contentEquals(state.getText()); t += 250) Host.idle(250);
        Host.idle(500);
        return state.getText().toString();
    }

    protected static int connectAdShows() {
        return AdAnalytics.getInstance().indexOfAction("fast_ad_show_connect");
    }
}
