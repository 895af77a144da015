/*
 * Runs the main screen against a test backend, with VpnService served for binding, and then talks
 * to the service's binder and the screen's callback binder through FastServiceProxy and
 * FastServiceCallbackProxy. The first test starts the service from a written profile and waits
 * until it is Connected before it wraps the onBind result. The second test wraps the presenter's
 * own callback binder and sends it state ordinals and ticks. Both tests then check what
 * ProxyEnvironment and the screen's labels hold. Every wait polls by idling the app, and an assert
 * after each wait repeats the condition so that a timeout shows up as a failure.
 */
package app.service.binder;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;
import app.config3.LogStore;
import app.config3.ProxyEnvironment;
import app.config3.ServerProfile;
import app.home.callbacks.ConnectPresenter;
import backend.BackendServer;
import com.proxy.core.bg.BaseService;
import com.proxy.core.bg.VpnService;
import com.torbelia.proxy.fast.home.ui.MainActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import vpn.fastvpn.freevpn.Host;
import vpn.fastvpn.freevpn.R;

/**
 * The binder between the main screen and the VPN service as it runs in its own process: the
 * hand-written proxies (FastServiceProxy, FastServiceCallbackProxy) against the service's binder
 * and the screen's callback, and the state each reported change leaves behind.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeServiceBinderTest {
    private BackendServer backend;
    private Application app;
    private MainActivity main;
    private ConnectPresenter presenter;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // ProxyEnvironment is a singleton, so its state and initialized flag are reset before the
        // screen is built; otherwise one test would start from the state the last one left behind.
        ProxyEnvironment.INSTANCE.setState(BaseService.State.Idle);
        ProxyEnvironment.initialized.set(false);
        backend = Host.startBackend(app);
        // Lets binds with this action reach VpnService; the intent the first test hands to onBind
        // carries the same action.
        Host.serveBinding(VpnService.class, "com.github.shadowsocks.SERVICE");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Gives the screen's startup work 500 ms to run before its presenter is read.
        Host.idle(500);
        presenter = main.presenter;
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /** Runs the app until done holds (at most about 20 s). */
    private static void waitFor(java.util.function.BooleanSupplier done) {
        // 200 rounds of 100 ms is about 20 s, and the loop stops early once done holds. It does
        // not fail on a timeout; the assert that follows does.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) Host.idle(100);
    }

    @Test
    public void serviceCallsCrossTheBinderWithTheirCodes() throws Exception {
        ServerProfile profile = new ServerProfile();
        profile.name = "Frankfurt";
        profile.countryCode = "DE";
        profile.cityName = "Frankfurt";
        profile.host = "127.0.0.1";
        ProxyEnvironment.INSTANCE.writeProfile(profile);
        ProxyEnvironment.INSTANCE.startVpnService();
        // The service's own controller has to report Connected before the binder is taken, so that
        // getState across the proxy reads Connected.
        waitFor(() -> Host.service(VpnService.class).getController().getState() == BaseService.State.Connected);

        FastServiceProxy service = new FastServiceProxy(Host.service(VpnService.class)
                .onBind(new Intent(app, VpnService.class).setAction("com.github.shadowsocks.SERVICE")));
        // State crosses the binder as an int, so the expected value is the enum's ordinal.
        assertEquals(BaseService.State.Connected.ordinal(), service.getState());
        assertEquals("Frankfurt", service.getProfileName());

        // the screen's callback, dropped and registered again through the proxy
        service.unregisterCallback(presenter.serviceBinder.serviceCallback);
        service.registerCallback(presenter.serviceBinder.serviceCallback);
        // A connected time of 600 s is set before onUseRewardTime fires, and the screen shows it
        // as 600 s = 10 min, so "00:10:00".
        LogStore.Companion.getSharedInstance().setConnectedTime(600L);
        service.onUseRewardTime(true);
        String tenMinutes = main.getString(R.string.premium_time, "00:10:00");
        waitFor(() -> tenMinutes.equals(text(R.id.tv_time_length)));
        assertEquals(tenMinutes, text(R.id.tv_time_length));

        service.onStopClicked();
        // Both the shared state and the label are awaited, since each is updated separately.
        waitFor(() -> ProxyEnvironment.INSTANCE.getState() == BaseService.State.Stopped && "Not connected".equals(text(R.id.tv_state)));
        assertEquals(BaseService.State.Stopped, ProxyEnvironment.INSTANCE.getState());
        assertEquals("Not connected", text(R.id.tv_state));
    }

    @Test
    public void reportedStatesAreKeptAndShown() throws Exception {
        // Calls go through the proxy's binder path into the presenter's callback and not by a
        // direct method call.
        FastServiceCallbackProxy callback = new FastServiceCallbackProxy(presenter.serviceBinder.serviceCallback.asBinder());
        // A null profile name is passed with Connecting and accepted.
        callback.stateChanged(BaseService.State.Connecting.ordinal(), null);
        waitFor(() -> "Connecting…".equals(text(R.id.tv_state)));
        assertEquals(BaseService.State.Connecting, ProxyEnvironment.INSTANCE.getState());
        assertEquals("Connecting…", text(R.id.tv_state));

        callback.stateChanged(BaseService.State.Connected.ordinal(), "Frankfurt");
        waitFor(() -> "Connected".equals(text(R.id.tv_state)));
        assertEquals(BaseService.State.Connected, ProxyEnvironment.INSTANCE.getState());
        assertEquals("Connected", text(R.id.tv_state));

        // 65_000 ms is 1 min 5 s, so the label reads "00:01:05"; the second argument is not
        // checked on screen.
        callback.rewardTimeTick(65_000L, 600_000L);
        String left = main.getString(R.string.premium_time, "00:01:05");
        waitFor(() -> left.equals(text(R.id.tv_time_length)));
        assertEquals(left, text(R.id.tv_time_length));

        // a stop with no connect requested ends Stopped; with one requested it goes on connecting
        callback.stateChanged(BaseService.State.Stopping.ordinal(), null);
        waitFor(() -> ProxyEnvironment.INSTANCE.getState() == BaseService.State.Stopping);
        assertEquals(BaseService.State.Stopping, ProxyEnvironment.INSTANCE.getState());
        callback.stateChanged(BaseService.State.Stopped.ordinal(), null);
        waitFor(() -> "Not connected".equals(text(R.id.tv_state)));
        assertEquals(BaseService.State.Stopped, ProxyEnvironment.INSTANCE.getState());
        assertEquals("Not connected", text(R.id.tv_state));

        // With a connect requested, the same Stopping report leads on to Connecting instead of
        // Stopped.
        presenter.connectRequested = true;
        callback.stateChanged(BaseService.State.Stopping.ordinal(), null);
        waitFor(() -> ProxyEnvironment.INSTANCE.getState() == BaseService.State.Connecting);
        assertEquals(BaseService.State.Connecting, ProxyEnvironment.INSTANCE.getState());
    }
}
