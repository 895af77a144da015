package app.account.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.account.signin.AccountStore;
import app.account.signin.AccountViewModel;
import app.account.signin.SignUpAction;
import app.config.ServerConfig;
import backend.BackendServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import vpn.fastvpn.freevpn.Host;

/** Email sign-in through the app's own view model, request and result handler, against the backend. */
@RunWith(RobolectricTestRunner.class)
public class NetLoginTest {
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        backend = Host.startBackend(RuntimeEnvironment.getApplication());
        // what the start's domain choice (SelectDomainCoroutine) leaves behind
        ServerConfig.domain = backend.domain();
        ProxyConfig.DEFAULT = new ProxyConfig(true, true, false);
        // a signed-out device (the app's stores outlive a test in this JVM)
        RequestHeaders.INSTANCE.clearLoginState();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private static AccountViewModel.SignResult signIn(String email, String password) {
        AccountViewModel viewModel = new AccountViewModel();
        viewModel.validateCredentials(email, password, false, new SignUpAction(viewModel, email, password));
        for (int i = 0; i < 200 && viewModel.getSignResult().getValue() == null; i++) Host.idle(50);
        return viewModel.getSignResult().getValue();
    }

    @Test
    public void wrongPasswordIsTheLoginErrorAndRightOneSignsIn() {
        backend.addAccount("ann@example.com", "secret1");

        AccountViewModel.SignResult wrong = signIn("ann@example.com", "secret2");
        assertFalse(wrong.isSuccess());
        assertEquals(10001, wrong.getResultCode());
        assertFalse(AccountStore.getInstance().isLogined());

        AccountViewModel.SignResult right = signIn("ann@example.com", "secret1");
        assertTrue(right.isSuccess());
        assertTrue(AccountStore.getInstance().isLogined());
        assertEquals("ann@example.com", AccountStore.getInstance().getUserEmail());
        assertTrue(backend.requests.contains("POST /api/v1/login_by_account"));
    }
}
