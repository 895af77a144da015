package vpn.fastvpn.freevpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import app.account.signin.AccountStore;
import app.config2.MainConfig;
import app.config2.ProfileConfig;
import app.config3.LogStore;
import app.config3.ProxyEnvironment;
import app.config3.ServerProfile;
import backend.BackendServer;
import com.proxy.core.bg.BaseService;
import com.torbelia.proxy.fast.home.ui.MainActivity;
import com.torbelia.proxy.fast.home.ui.ResultActivity;
import com.torbelia.proxy.fast.location.ui.ServerActivity;
import com.torbelia.proxy.fast.purchase.ui.PurchaseActivity;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The server list screen, opened from the main screen, against the replacement backend. */
@RunWith(RobolectricTestRunner.class)
public class LocationServerListTest {
    private BackendServer backend;
    private ServerSocket node;
    private Application ctx;
    private MainActivity main;
    private Intent listIntent;

    @Before
    public void setUp() throws Exception {
        ctx = RuntimeEnvironment.getApplication();
        // the app's stores outlive a test in this JVM: let the list cached by an earlier test expire
        ProfileConfig.getInstance().putLong("server_expire_time", 0L);
        // ...and so does the VPN state an earlier test's connect left
        ProxyEnvironment.INSTANCE.setState(BaseService.State.Idle);
        ProxyEnvironment.initialized.set(false);
        backend = Host.startBackend(ctx);
        Host.serveBinding(com.proxy.core.bg.VpnService.class, "com.github.shadowsocks.SERVICE");
        // the nodes (127.0.0.1) answer the app's TCP ping on port 443: the backend when it got
        // that port, else a plain listener (if another process holds 443, that one answers)
        if (backend.port() != 443) {
            try {
                node = new ServerSocket(443, 50, InetAddress.getByName("127.0.0.1"));
            } catch (Exception busy) {
                node = null;
            }
        }
    }

    @After
    public void tearDown() throws Exception {
        backend.stop();
        if (node != null) node.close();
        // the limit test's served setting (wane=true) is stored app-wide: back to the served default
        MainConfig.getInstance().putBoolean("incentive_enable", false);
        AccountStore.getInstance().setUserType("free");
    }

    /** Keeps a stopped backend's port taken, closing every connection at once (no answer). */
    private void deadPort(int port) throws Exception {
        ServerSocket dead = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        if (node != null) node.close();
        node = dead;
        Thread t = new Thread(() -> {
            while (!dead.isClosed()) {
                try {
                    dead.accept().close();
                } catch (Exception closed) {
                    // stopped in tearDown
                }
            }
        });
        t.setDaemon(true);
        t.start();
    }

    /** The app's start up to the main screen (PurchaseFlowTest.startMain: a splash ad is skipped). */
    private MainActivity mainScreen() {
        main = PurchaseFlowTest.startMain(ctx, backend);
        return main;
    }

    /**
     * Taps viewId on the main screen and runs the server list it starts, until it settles: the
     * speeds on screen (the sort icon comes with them) or the no-server panel.
     */
    private ServerActivity openList(int viewId) {
        main.findViewById(viewId).performClick();
        waitFor(() -> (listIntent = nextStarted(ServerActivity.class)) != null);
        assertNotNull("the main screen started the server list", listIntent);
        ServerActivity a = Robolectric.buildActivity(ServerActivity.class, listIntent).setup().get();
        waitFor(() -> !loading(a) && (a.findViewById(R.id.img_click_sort).getVisibility() == View.VISIBLE
                || a.errorView != null && a.errorView.getVisibility() == View.VISIBLE));
        return a;
    }

    /** Taps the speed button and waits for the test to end. */
    private static void speedTest(ServerActivity a) {
        a.findViewById(R.id.img_click_speed).performClick();
        assertTrue(loading(a));
        waitFor(() -> !loading(a));
    }

    /** Runs the app until done holds (at most about 20 s). */
    private static void waitFor(java.util.function.BooleanSupplier done) {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) Host.idle(100);
    }

    /** The next activity of class cls that the app started (others are passed over), or null. */
    private Intent nextStarted(Class<?> cls) {
        Intent next;
        while ((next = shadowOf(ctx).getNextStartedActivity()) != null) {
            if (next.getComponent().getClassName().equals(cls.getName())) return next;
        }
        return null;
    }

    private static boolean loading(ServerActivity a) {
        return a.findViewById(R.id.layout_loading).getVisibility() == View.VISIBLE;
    }

    /** Names of the rows on screen, top to bottom. */
    private static List<String> rows(ServerActivity a) {
        RecyclerView rv = a.findViewById(R.id.rvContent);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 5000);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            names.add(((TextView) rv.getChildAt(i).findViewById(R.id.tv_name)).getText().toString());
        }
        return names;
    }

    private static View row(ServerActivity a, String name) {
        int index = rows(a).indexOf(name);
        assertTrue(name + " in " + rows(a), index >= 0);
        return ((RecyclerView) a.findViewById(R.id.rvContent)).getChildAt(index);
    }

    private static String speed(ServerActivity a, String name) {
        return ((TextView) row(a, name).findViewById(R.id.tv_speed)).getText().toString();
    }

    @Test
    public void listShowsSmartLocationAndServedCountriesAndACountryExpands() {
        mainScreen();
        ServerActivity a = openList(R.id.layout_server);
        assertTrue(backend.requests.contains("GET /api/v1/server_list_v4"));
        // the free account sees no "limit" country while the ad unlock is off (setting wane=false)
        assertEquals(Arrays.asList("Smart Location", "Game", "United States", "Germany", "Japan"), rows(a));
        row(a, "United States").performClick();
        List<String> expanded = Arrays.asList("Smart Location", "Game", "United States", "New York", "Los Angeles", "Germany", "Japan");
        waitFor(() -> expanded.equals(rows(a)));
        assertEquals(expanded, rows(a));
        // a refresh that brings no rows empties the list
        a.adapter.getItemManager().setItems(new ArrayList<>());
        assertEquals(new ArrayList<String>(), rows(a));
    }

    @Test
    public void speedTestFromTheMenuPingsTheNodesAndShowsSpeeds() {
        mainScreen();
        ServerActivity a = openList(R.id.menu_speed_test);
        assertTrue(listIntent.getBooleanExtra("do_speed", false));
        // the test ran on opening; the speed button runs it again
        speedTest(a);
        for (String country : Arrays.asList("Game", "United States", "Germany", "Japan")) {
            assertTrue(country + ": " + speed(a, country), speed(a, country).matches("\\d+ ms"));
        }
        assertTrue(a.findViewById(R.id.img_click_speed).isEnabled());
        assertEquals(View.VISIBLE, a.findViewById(R.id.img_click_sort).getVisibility());
    }

    @Test
    public void bothSortButtonsReorderTheCountries() {
        // United States and the "mujiks" France sit on a node that does not answer (127.0.0.2)
        backend.setData("server_list_v4", "{\"all\":["
                + "{\"name\":\"United States\",\"mall\":\"US\",\"booths\":[\"free\"],\"cities\":[{\"name\":\"New York\",\"iodin\":\"us-ny\",\"ip\":[\"127.0.0.2\"],\"booths\":[\"free\"]}]},"
                + "{\"name\":\"Germany\",\"mall\":\"DE\",\"booths\":[\"free\"],\"cities\":[{\"name\":\"Frankfurt\",\"iodin\":\"de-fra\",\"ip\":[\"127.0.0.1\"],\"booths\":[\"free\"]}]},"
                + "{\"name\":\"Japan\",\"mall\":\"JP\",\"booths\":[\"vip\"],\"cities\":[{\"name\":\"Tokyo\",\"iodin\":\"jp-tyo\",\"ip\":[\"127.0.0.1\"],\"booths\":[\"vip\"]}]}],"
                + "\"wattle\":[{\"game\":[{\"name\":\"Game\",\"mall\":\"US\",\"booths\":[\"vip\"],\"cities\":[{\"name\":\"New York\",\"iodin\":\"us-ny\",\"ip\":[\"127.0.0.2\"],\"booths\":[\"vip\"]}]}]}],"
                + "\"mujiks\":[{\"name\":\"France\",\"mall\":\"FR\",\"booths\":[\"vip\"],\"cities\":[{\"name\":\"Paris\",\"iodin\":\"fr-par\",\"ip\":[\"127.0.0.2\"],\"booths\":[\"vip\"]}]}]}");
        mainScreen();
        ServerActivity a = openList(R.id.layout_server);
        speedTest(a);
        List<String> served = Arrays.asList("Smart Location", "Game", "France", "United States", "Germany", "Japan");
        // after the speed test the list is shown fastest first: the specials stay on top and the
        // "mujiks" list stays ahead of the others
        List<String> bySpeed = Arrays.asList("Smart Location", "Game", "France", "Germany", "Japan", "United States");
        waitFor(() -> bySpeed.equals(rows(a)));
        assertEquals(bySpeed, rows(a));
        a.findViewById(R.id.img_click_sort).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.layout_navigation).getVisibility());
        a.findViewById(R.id.view_top).performClick();
        waitFor(() -> served.equals(rows(a)));
        assertEquals(served, rows(a));
        assertEquals(View.GONE, a.findViewById(R.id.layout_navigation).getVisibility());
        a.findViewById(R.id.img_click_sort).performClick();
        a.findViewById(R.id.view_bottom).performClick();
        waitFor(() -> bySpeed.equals(rows(a)));
        assertEquals(bySpeed, rows(a));
    }

    @Test
    public void aFreeCityReturnsToTheMainScreenWhichConnectsToIt() {
        MainActivity home = mainScreen();
        ServerActivity a = openList(R.id.layout_server);
        row(a, "Germany").performClick();
        assertTrue(a.isFinishing());
        assertEquals(1, shadowOf(a).getResultCode());
        Intent result = shadowOf(a).getResultIntent();
        assertEquals("Frankfurt", result.getStringExtra("key_server"));
        shadowOf(home).receiveResult(listIntent, 1, result);
        waitFor(() -> ProxyEnvironment.INSTANCE.readProfile() != null);
        assertEquals("Frankfurt", ((TextView) home.findViewById(R.id.tv_server)).getText().toString());
        assertTrue(backend.requests.toString(), backend.requests.contains("POST /api/v1/connect_server"));
        // the backend answers only the node asked for: Frankfurt's (de-fra) is what the app stored
        ServerProfile profile = ProxyEnvironment.INSTANCE.readProfile();
        assertEquals("Frankfurt", profile.cityName);
        assertEquals("s3cret-de-fra", profile.password);
    }

    /** Connected through the connect button, the user picks a one-city country and continues on the switch panel. */
    private void chooseWhileConnected(MainActivity home, String country, String city) {
        Host.grantVpnPermission();
        home.findViewById(R.id.btn_connect).performClick();
        waitFor(ProxyEnvironment.INSTANCE::isConnected);
        assertTrue(ProxyEnvironment.INSTANCE.isConnected());
        ServerActivity a = openList(R.id.layout_server);
        row(a, country).performClick();
        assertEquals(a.getString(R.string.disconnect_change_server),
                ((TextView) a.extraView.findViewById(R.id.dialog_content)).getText().toString());
        a.extraView.findViewById(R.id.btn_i_confirm).performClick();
        assertTrue(a.isFinishing());
        shadowOf(home).receiveResult(listIntent, 1, shadowOf(a).getResultIntent());
        assertEquals(city, ((TextView) home.findViewById(R.id.tv_server)).getText().toString());
    }

    @Test
    public void anotherCityWhileConnectedOnlyDisconnectsAFreeAccount() {
        chooseWhileConnected(mainScreen(), "Germany", "Frankfurt");
        // the connect's result screen comes first, then the disconnect's
        Intent[] result = {null};
        waitFor(() -> {
            Intent next = nextStarted(ResultActivity.class);
            if (next != null && !next.getBooleanExtra("key_result_type", true)) result[0] = next;
            return result[0] != null;
        });
        assertNotNull("the disconnect's result screen", result[0]);
        ResultActivity screen = Robolectric.buildActivity(ResultActivity.class, result[0]).setup().get();
        assertEquals("Disconnected", ((TextView) screen.findViewById(R.id.txt_state)).getText().toString());
        assertFalse(ProxyEnvironment.INSTANCE.isConnected());
        assertFalse(backend.requests.toString(), backend.requests.contains("POST /api/v1/connect_server"));
    }

    @Test
    public void anotherCityWhileConnectedSwitchesAPremiumAccount() {
        // the account is premium: here and, through an activation code, on the server
        AccountStore.getInstance().setUserType("purchase");
        MainActivity home = mainScreen();
        backend.addActivationCode("PREMIUM7", 7);
        new app.account.net.ActivateCodeTask("PREMIUM7", (ok, days, code) -> kotlin.Unit.INSTANCE).invoke();
        // its list holds the vip locations
        chooseWhileConnected(home, "Japan", "Tokyo");
        waitFor(() -> backend.requests.contains("POST /api/v1/connect_server"));
        waitFor(ProxyEnvironment.INSTANCE::isConnected);
        assertTrue(ProxyEnvironment.INSTANCE.isConnected());
        assertEquals("Tokyo", ProxyEnvironment.INSTANCE.readProfile().cityName);
    }

    @Test
    public void aPremiumCityOpensThePurchaseScreenForAFreeAccount() {
        mainScreen();
        ServerActivity a = openList(R.id.layout_server);
        row(a, "Japan").performClick();
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(ctx).getNextStartedActivity()) != null);
        assertNotNull(next[0]);
        assertEquals(PurchaseActivity.class.getName(), next[0].getComponent().getClassName());
        assertFalse(a.isFinishing());
    }

    @Test
    public void aLimitCityOffersTheAdOrPurchaseWhenTheAdUnlockIsOn() {
        backend.setData("setting", "{\"suitor\":\"tcp\",\"essene\":\"3000\",\"naiad\":\"1_1_1\",\"wane\":\"true\"}");
        MainActivity home = mainScreen();
        // the start fetches the settings beside the main screen: the list opens once they are in
        waitFor(() -> MainConfig.getInstance().getBoolean("incentive_enable", false));
        assertTrue(MainConfig.getInstance().getBoolean("incentive_enable", false));
        ServerActivity a = openList(R.id.layout_server);
        assertTrue(rows(a).toString(), rows(a).contains("United Kingdom"));
        row(a, "United Kingdom").performClick();
        // no reward time is stored: the watch dialog asks first
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertFalse(a.isFinishing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no watch dialog", dialog);
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btn_alert_watch).performClick();
        assertTrue(a.isFinishing());
        assertEquals(2, shadowOf(a).getResultCode());
        // back on the main screen the reward video plays; its reward is stored as reward time
        long before = LogStore.Companion.getSharedInstance().getConnectedTime();
        shadowOf(home).receiveResult(listIntent, 2, null);
        waitFor(() -> LogStore.Companion.getSharedInstance().getConnectedTime() > before);
        assertTrue(LogStore.Companion.getSharedInstance().getConnectedTime() > before);
        assertEquals(View.VISIBLE, home.findViewById(R.id.tv_ad_time_tip).getVisibility());
    }

    @Test
    public void withNoNetworkAnswerTheNoServerPanelAndRetryShow() throws Exception {
        mainScreen();
        backend.stop();
        deadPort(backend.port());
        // the list fetched at start is reused for ten minutes; those have passed
        ProfileConfig.getInstance().putLong("server_expire_time", System.currentTimeMillis() - 1);
        ServerActivity a = openList(R.id.layout_server);
        assertNotNull(a.errorView);
        assertEquals(View.VISIBLE, a.findViewById(R.id.layout_no_server).getVisibility());
        TextView retry = a.findViewById(R.id.tv_retry);
        assertEquals(View.VISIBLE, retry.getVisibility());
        retry.performClick();
        assertEquals(View.GONE, a.findViewById(R.id.layout_no_server).getVisibility());
        assertTrue(loading(a));
        waitFor(() -> !loading(a));
        assertEquals(View.VISIBLE, a.findViewById(R.id.layout_no_server).getVisibility());
    }
}
