/*
 * Drives the main screen from the app's start against the replacement backend. Each test resets
 * the proxy state, starts a fresh backend and walks the welcome screen to the main screen, then
 * taps as the user would and checks views, dialogs, backend requests and stored settings. Tests
 * about the announcement, upgrade and sale set served data before the start. Activities the app
 * starts are only recorded, so tests take them from the started-activity queue and build them when
 * their content matters.
 */
package vpn.fastvpn.freevpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import app.account.signin.AccountStore;
import app.config2.MainConfig;
import app.config2.ProfileConfig;
import app.config3.ProxyEnvironment;
import app.config3.ServerProfile;
import backend.BackendServer;
import com.proxy.core.bg.BaseService;
import com.proxy.core.bg.VpnService;
import com.torbelia.proxy.fast.home.ui.MainActivity;
import com.torbelia.proxy.fast.home.ui.ResultActivity;
import com.torbelia.proxy.fast.home.ui.WelcomeActivity;
import com.torbelia.proxy.fast.home.view.NewConnectButton;
import com.torbelia.proxy.fast.slide.PromotionActivity;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The main screen from the start: connect, disconnect, failure, announcement and upgrade. (A city
 * chosen in the server list connecting through connect_server: LocationServerListTest.)
 */
@RunWith(RobolectricTestRunner.class)
public class HomeConnectFlowTest {
    private BackendServer backend;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // a new app process: no service yet, nothing connected
        ProxyEnvironment.INSTANCE.setState(BaseService.State.Idle);
        ProxyEnvironment.initialized.set(false);
        // The backend has to exist before any activity is built, because startBackend writes the
        // domain settings the app reads.
        backend = Host.startBackend(app);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** Welcome -> Main as the app goes, with the VPN service bindable and the VPN allowed. */
    private MainActivity startMain() {
        // With the binding served and VpnService.prepare answering null, a connect tap needs no
        // consent result.
        Host.serveBinding(VpnService.class, "com.github.shadowsocks.SERVICE");
        Host.grantVpnPermission();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
        Intent next = null;
        // This waits up to 200 rounds of 100 ms, about 20 s. The queue is checked before the skip
        // tap, so a start caused by the tap is picked up in the next round.
        for (int i = 0; i < 200 && next == null; i++) {
            Host.idle(100);
            next = shadowOf(app).getNextStartedActivity();
            // a welcome ad: the user skips it once its skip button works
            View skip = welcome.findViewById(R.id.btn_skip);
            if (next == null && skip != null && skip.isShown() && skip.isClickable()) skip.performClick();
        }
        assertNotNull("the welcome screen never opened the main screen", next);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The main screen is built from the welcome screen's own intent, so any extras it carries
        // reach it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // This lets the main screen's start-up requests and their answers run before a test acts.
        Host.idle(1500);
        return main;
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void waitFor(java.util.function.BooleanSupplier done) {
        // Waits up to about 20 s without failing on timeout. The assertions that follow report
        // what went wrong.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) Host.idle(100);
    }

    private Intent nextStarted(Class<?> cls) {
        Intent i;
        // Intents of other classes are dropped while scanning. A later call therefore sees only
        // starts made after the one returned, and returns null if there is none.
        while ((i = shadowOf(app).getNextStartedActivity()) != null) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) return i;
        }
        return null;
    }

    /** The button shows Connected when its icon sits on the upper circle (NewConnectButton.animateConnection). */
    private static boolean buttonShowsConnected(MainActivity main) {
        NewConnectButton button = main.findViewById(R.id.btn_connect);
        // The icon counts as connected only when its offset is above minus the radius. With a
        // radius of 40, for example, an offset of -41 counts and -40 does not.
        return button.getOffsetY() < -button.getRadius();
    }

    @Test
    public void connectButtonSmartConnectsAndSecondTapDisconnects() {
        MainActivity main = startMain();
        assertEquals(View.VISIBLE, main.findViewById(R.id.btn_connect).getVisibility());
        assertEquals("Not connected", text(main, R.id.tv_state));

        main.findViewById(R.id.btn_connect).performClick();
        waitFor(() -> ProxyEnvironment.INSTANCE.isConnected());

        // The request log holds "METHOD path" entries, so this checks that the tap asked the
        // server for a smart connect.
        assertTrue(backend.requests.toString(), backend.requests.contains("POST /api/v1/connect_smart"));
        ServerProfile profile = ProxyEnvironment.INSTANCE.readProfile();
        assertNotNull("profile written", profile);
        // The served profile points at the loopback address the replacement backend runs on.
        assertEquals("127.0.0.1", profile.host);
        VpnService service = Host.service(VpnService.class);
        assertEquals(BaseService.State.Connected, service.getController().getState());
        assertNotNull("service bound", main.presenter.serviceBinder.service);
        assertEquals("Connected", text(main, R.id.tv_state));
        assertTrue(buttonShowsConnected(main));
        assertEquals(profile.cityName, text(main, R.id.tv_server));
        // This takes the result screen started by the connect out of the queue, so the lookup
        // after the disconnect can only match a later start.
        assertNotNull(nextStarted(ResultActivity.class));

        main.findViewById(R.id.btn_connect).performClick();
        // The wait is on the service state first and then on the label, because the label updates
        // after the state change reaches the screen.
        waitFor(() -> ProxyEnvironment.INSTANCE.getState() == BaseService.State.Stopped);
        waitFor(() -> text(main, R.id.tv_state).equals("Not connected"));
        assertEquals("Not connected", text(main, R.id.tv_state));
        assertTrue(!buttonShowsConnected(main));
        Intent result = nextStarted(ResultActivity.class);
        assertNotNull("result screen after the disconnect", result);
        ResultActivity screen = Robolectric.buildActivity(ResultActivity.class, result).setup().get();
        assertEquals("Disconnected", text(screen, R.id.txt_state));
        assertEquals(profile.cityName, text(screen, R.id.txt_city));
    }

    @Test
    public void serverDownShowsConnectionFailedDialog() {
        MainActivity main = startMain();
        // Stopping the server only after the main screen is up lets the start succeed, while the
        // connect request finds nothing listening.
        backend.stop();
        main.findViewById(R.id.btn_connect).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        // Gives the dialog time to fill its views before they are read.
        Host.idle(300);

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertEquals("Connection Failed", text(dialog, R.id.tv_title));
        assertEquals("Not connected", text(main, R.id.tv_state));
        assertTrue(!ProxyEnvironment.INSTANCE.isConnected());
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    @Test
    public void servedAnnouncementShowsOnce() {
        backend.setData("announcement", "{\"title\":\"Notice\",\"content\":\"Maintenance tonight\",\"enact\":\"2026-12-01 10:00\"}");
        startMain();
        waitFor(() -> !ShadowDialog.getShownDialogs().isEmpty());
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Exactly one dialog: the served announcement and nothing else showed during the start.
        assertEquals(1, shown.size());
        assertEquals("Notice", text(shown.get(0), R.id.tv_title));
        assertEquals("Maintenance tonight", text(shown.get(0), R.id.tv_detail));

        // the main screen again (next launch): the same announcement is not shown again
        shown.get(0).dismiss();
        // A second MainActivity in the same process stands for the next launch. It fetches the
        // announcement again and must recognise it from the stored state.
        Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup();
        // If the announcement was fetched at least twice, lastIndexOf is greater than indexOf.
        // With one fetch both are equal, and with none both are -1.
        waitFor(() -> backend.requests.lastIndexOf("GET /api/v1/announcement") > backend.requests.indexOf("GET /api/v1/announcement"));
        assertTrue(backend.requests.lastIndexOf("GET /api/v1/announcement") > backend.requests.indexOf("GET /api/v1/announcement"));
        // the answer to that request is handled on the main looper
        Host.idle(500);
        // The count is still 1 after the second answer was handled, so the same announcement did
        // not open another dialog.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void servedNewerVersionShowsUpgrade() {
        backend.setData("update", "{\"newest\":false,\"latest\":\"9.9.9\",\"update\":\"normal\",\"app_market\":true,"
                + "\"contents\":[{\"ver\":\"9.9.9\",\"title\":\"What's new\",\"content\":\"Faster connects\"}]}");
        MainActivity main = startMain();
        waitFor(() -> main.findViewById(R.id.layout_upgrade).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, main.findViewById(R.id.layout_upgrade).getVisibility());
        // The title is built from the served latest version.
        assertEquals("New version 9.9.9 is available", text(main, R.id.tv_upgrade_title));
        assertTrue(text(main, R.id.tv_upgrade_content).contains("Faster connects"));
        assertEquals(View.VISIBLE, main.findViewById(R.id.btn_upgrade).getVisibility());
        // this device has no Play services: the listener's own answer is its toast, and the app runs on
        main.findViewById(R.id.btn_upgrade).performClick();
        // The click answered with the jump-failed toast and left the screen open.
        assertEquals(main.getString(R.string.toast_upgrade_jump_failed), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
    }

    @Test
    public void protocolChosenOnThePanelIsShownAndConnects() {
        MainActivity main = startMain();
        main.findViewById(R.id.tv_protocol).performClick();
        // Choosing a protocol on the panel also starts a connection, which the wait below observes
        // without any connect tap.
        main.findViewById(R.id.protocol_d).performClick();
        assertEquals("Protocol: D", text(main, R.id.tv_protocol));
        assertTrue(main.findViewById(R.id.protocol_d).isSelected());
        assertFalse(main.findViewById(R.id.protocol_auto).isSelected());
        waitFor(() -> ProxyEnvironment.INSTANCE.isConnected());
        // The choice is stored in ProfileConfig as well as being shown on screen.
        assertEquals("D", ProfileConfig.getInstance().getProxyMode());
    }

    @Test
    public void servedSaleOpensThePromotionScreenForAFreeAccountOnly() {
        // The sale value is served as a string. The promotion screen later gets it as a long
        // extra.
        backend.setData("setting", "{\"last_summer_sale\":\"3600000\"}");
        AccountStore.getInstance().setUserType("purchase");
        startMain();
        // The served setting is stored in the static MainActivity.promotionJson, which stays set
        // for the main screens built after this.
        waitFor(() -> MainActivity.promotionJson != null);
        assertEquals("3600000", MainActivity.promotionJson);
        Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup();
        // This call also empties the queue, so a start from the premium step cannot be counted in
        // the free-account check below.
        assertNull("no sale for a premium account", nextStarted(PromotionActivity.class));

        AccountStore.getInstance().setUserType("free");
        Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup();
        Intent promotion = nextStarted(PromotionActivity.class);
        assertNotNull(promotion);
        // The screen opened once, not once for each main screen built.
        assertNull("opened once", nextStarted(PromotionActivity.class));
        assertEquals(3600000L, promotion.getLongExtra("extra", 0));
        // A stored last-shown time marks that the promotion was shown.
        assertTrue(MainConfig.getInstance().getLong(MainConfig.getInstance().lastShowPromotionKey, 0) > 0);
        PromotionActivity screen = Robolectric.buildActivity(PromotionActivity.class, promotion).setup().get();
        // 3600000 read as milliseconds is one hour. Once the countdown ticks, the screen shows 00
        // hours and 59 minutes.
        waitFor(() -> text(screen, R.id.tv_minute).equals("59"));
        assertEquals("00", text(screen, R.id.tv_hour));
        assertEquals("59", text(screen, R.id.tv_minute));
    }
}
