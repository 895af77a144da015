/*
 * Checks ConnectPresenter through a fully set-up MainActivity, backed by a local server and a
 * served VPN service binding. setUp resets the static proxy state and its initialized flag before
 * the activity starts, because those values outlive earlier tests in the JVM. The error test calls
 * handleConnectError once per code and reads back the dialog, toast, config flag or follow-up
 * request that code produces. Dialog reads go through the latest shown dialog, so each assertion
 * must follow the call that opened it.
 */
package app.home.callbacks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.widget.TextView;
import app.config2.MainConfig;
import app.config3.ProxyEnvironment;
import backend.BackendServer;
import com.proxy.core.bg.BaseService;
import com.torbelia.proxy.fast.home.ui.MainActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import vpn.fastvpn.freevpn.Host;
import vpn.fastvpn.freevpn.R;

/** ConnectPresenter's rules under the main screen: queued state actions and the connect error codes. */
@RunWith(RobolectricTestRunner.class)
public class HomeConnectRulesTest {
    private BackendServer backend;
    private MainActivity main;
    private ConnectPresenter presenter;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The state is static and may have been left Connected by an earlier test.
        ProxyEnvironment.INSTANCE.setState(BaseService.State.Idle);
        // Cleared so the activity's start runs the proxy setup again.
        ProxyEnvironment.initialized.set(false);
        backend = Host.startBackend(app);
        // Lets the activity bind the VPN service through this action during setup.
        Host.serveBinding(com.proxy.core.bg.VpnService.class, "com.github.shadowsocks.SERVICE");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Gives the startup work 500 ms on the host before the presenter is used.
        Host.idle(500);
        presenter = main.presenter;
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private String stateText() {
        return ((TextView) main.findViewById(R.id.tv_state)).getText().toString();
    }

    private static String dialogText(int id) {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    /** The action queued until the ad closes: the disconnect shows Disconnecting, the connect Connecting. */
    @Test
    public void queuedActionsShowDisconnectingAndConnecting() {
        ProxyEnvironment.INSTANCE.setState(BaseService.State.Connecting);
        // With the state Connecting this call queues the connect action; the idle state below
        // comes first, so invoking the queued action is what shows Connecting.
        presenter.syncConnectionStatus(true, false);
        main.onServiceState(BaseService.State.Idle);
        presenter.pendingAction.invoke();
        assertEquals("Connecting…", stateText());

        ProxyEnvironment.INSTANCE.setState(BaseService.State.Connected);
        // Queues the disconnect behind its ad; it has not run until pendingAction is invoked.
        presenter.showDisconnectAd();
        main.onServiceState(BaseService.State.Connected);
        presenter.pendingAction.invoke();
        assertEquals("Disconnecting…", stateText());
    }

    /** Each connect error code the server answers with has its own dialog, toast or retry. */
    @Test
    public void connectErrorCodesPickTheirAnswer() {
        // Each call opens its own dialog, so dialogText reads the one this call opened.
        presenter.handleConnectError(10004, false, "Tokyo", null, System.nanoTime());
        assertEquals("Connection Failed", dialogText(R.id.tv_title));
        assertEquals(main.getString(R.string.client_version_low), dialogText(R.id.tv_detail));
        assertEquals(main.getString(R.string.upgrade), dialogText(R.id.btn_i_confirm));

        presenter.handleConnectError(10030, false, "Tokyo", "5", System.nanoTime());
        assertEquals(main.getString(R.string.connect_limit_title), dialogText(R.id.tv_title));
        assertEquals(main.getString(R.string.connect_limit_detail, "5"), dialogText(R.id.tv_detail));

        // The same 10040 code picks its text by the smart flag: smart asks to try later, a chosen
        // city suggests another server.
        presenter.handleConnectError(10040, true, "Smart", null, System.nanoTime());
        assertEquals(main.getString(R.string.server_busy_later), dialogText(R.id.tv_detail));
        presenter.handleConnectError(10040, false, "Tokyo", null, System.nanoTime());
        assertEquals(main.getString(R.string.server_busy_another), dialogText(R.id.tv_detail));

        presenter.handleConnectError(10070, false, "Tokyo", null, System.nanoTime());
        assertEquals(main.getString(R.string.connect_forbidden), ShadowToast.getTextOfLatestToast());

        presenter.handleConnectError(10042, false, "Tokyo", null, System.nanoTime());
        assertEquals(main.getString(R.string.device_limit_tip), ShadowToast.getTextOfLatestToast());
        // 10042 also turns incentive_enable off in the main config, besides the toast.
        assertFalse(MainConfig.getInstance().getBoolean("incentive_enable", true));

        // -1 is the code for a failed request, answered with the no-network dialog.
        presenter.handleConnectError(-1, false, "Tokyo", null, System.nanoTime());
        assertEquals(main.getString(R.string.no_network_tip), dialogText(R.id.tv_detail));

        // a closed city: the smart connect runs instead
        presenter.handleConnectError(10045, false, "Tokyo", null, System.nanoTime());
        assertTrue(presenter.isSmart);
        // The smart connect goes over the network, so this polls up to 200 × 100 ms for its
        // request to reach the backend.
        for (int i = 0; i < 200 && !backend.requests.contains("POST /api/v1/connect_smart"); i++) Host.idle(100);
        assertTrue(backend.requests.toString(), backend.requests.contains("POST /api/v1/connect_smart"));
    }
}
