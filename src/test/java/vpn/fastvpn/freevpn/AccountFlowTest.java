/*
 * Runs the account jobs from the main screen's account menu against BackendServer: sign up, sign
 * in, wrong password and bad emails, password change, forgot-password mail, activation code and
 * logout. Each step taps views; startNext then takes the next started intent from the shadow
 * application, builds that activity and returns it for the next taps. waitFor polls up to about 20
 * s and fails if its condition is not reached. The assertions read the requests and mails the
 * backend records. Setup and teardown clear the account store and the token so that no test sees
 * another test's account.
 */
package vpn.fastvpn.freevpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import app.account.net.RequestHeaders;
import app.account.signin.AccountStore;
import app.config2.ProfileConfig;
import app.dialog.ErrorTipDialog;
import backend.BackendServer;
import com.torbelia.proxy.fast.account.AccountInfoActivity;
import com.torbelia.proxy.fast.account.ui.NewAccountActivity;
import com.torbelia.proxy.fast.home.ui.MainActivity;
import java.util.function.BooleanSupplier;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The account jobs, from the main screen's account menu entry against the replacement backend. */
@RunWith(RobolectricTestRunner.class)
public class AccountFlowTest {
    private BackendServer backend;
    private Application app;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        backend = Host.startBackend(app);
        // VpnService is served for binds with this action before the main screen is built.
        Host.serveBinding(com.proxy.core.bg.VpnService.class, "com.github.shadowsocks.SERVICE");
        // Robolectric keeps the app's classes (and their stores) from test to test: start each
        // test signed out, with no device token (Host.startBackend points the app at this test's backend).
        AccountStore.mmkv.clearAll();
        ProfileConfig.getInstance().putString("token", null);
        // the main screen as the welcome screen starts it (StartTest covers that step)
        main = Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup().get();
        // Lets the main screen finish its startup before any menu tap.
        Host.idle(300);
    }

    @After
    public void tearDown() {
        backend.stop();
        // leave no account behind for the tests that run after these in the same sandbox
        AccountStore.mmkv.clearAll();
        ProfileConfig.getInstance().putString("token", null);
    }

    @Test
    public void signUpWithNewEmailShowsSuccessTip() {
        // signUp returns the screen showing the success tip, and tv_email shows the address that
        // was used.
        Activity screen = signUp("new@example.com", "secret1");
        assertEquals("new@example.com", text(screen, R.id.tv_email));
        assertTrue(backend.requests.contains("POST /api/v1/register"));
    }

    @Test
    public void signInShowsAccountScreenWithEmailFreeTypeAndDevices() {
        // Signing up alone does not sign in, so the menu then opens the sign-in screen.
        signUp("user@example.com", "secret1").finish();
        Activity screen = openAccountMenu();
        assertEquals(NewAccountActivity.class, screen.getClass());
        type(screen, R.id.et_name, "user@example.com");
        type(screen, R.id.et_pwd, "secret1");
        screen.findViewById(R.id.btn_sign).performClick();
        // A successful sign-in finishes the screen.
        waitFor(screen::isFinishing);

        Activity account = openAccountMenu();
        assertEquals(AccountInfoActivity.class, account.getClass());
        assertEquals("user@example.com", text(account, R.id.tv_email));
        // shownText returns its argument only when a visible view shows it, otherwise null.
        assertEquals(app.getString(R.string.free_account), shownText(account, app.getString(R.string.free_account)));
        // the device count the account screen shows as "n/5" (its line is on the pro layout)
        assertEquals(1, AccountStore.getInstance().getDeviceCount());
    }

    @Test
    public void wrongPasswordShowsLoginErrorAndBadEmailInlineError() {
        signUp("user@example.com", "secret1").finish();
        Activity screen = openAccountMenu();
        type(screen, R.id.et_name, "user@example.com");
        type(screen, R.id.et_pwd, "wrong-password");
        screen.findViewById(R.id.btn_sign).performClick();
        // Waits for the error dialog that the server's refusal brings.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ErrorTipDialog);
        assertEquals(app.getString(R.string.login_error), message(ShadowDialog.getLatestDialog()));
        assertFalse(AccountStore.getInstance().hasLogined());

        // Each call sets the email field, taps sign in and waits for the error.
        signInShowsEmailError(screen, "", R.string.null_user_tip);
        signInShowsEmailError(screen, "user@", R.string.email_format_error);
        // a domain without a dot is no address either
        signInShowsEmailError(screen, "", R.string.null_user_tip);
        // The empty case before this one changes the error text, so this wait cannot pass on the
        // format error left by "user@".
        signInShowsEmailError(screen, "user@example", R.string.email_format_error);
    }

    private void signInShowsEmailError(Activity screen, String email, int error) {
        type(screen, R.id.et_name, email);
        screen.findViewById(R.id.btn_sign).performClick();
        // waitFor asserts, so an error that never appears fails the test.
        waitFor(() -> app.getString(error).equals(text(screen, R.id.tv_email_error)));
    }

    @Test
    public void changePasswordRefusesWrongOldAndAcceptsRightOld() {
        Activity account = signedIn("user@example.com", "secret1");
        account.findViewById(R.id.layout_change_pwd).performClick();
        // Passing a class skips any other activity the app starts first.
        Activity screen = startNext(NewAccountActivity.class);
        type(screen, R.id.et_old, "not-the-old");
        type(screen, R.id.et_pwd, "newsecret");
        screen.findViewById(R.id.btn_sign).performClick();
        // Waits for any text, then checks that it is the old-password error.
        waitFor(() -> text(screen, R.id.tv_old_pwd_error).length() > 0);
        assertEquals(app.getString(R.string.old_pwd_error), text(screen, R.id.tv_old_pwd_error));

        type(screen, R.id.et_old, "secret1");
        type(screen, R.id.et_pwd, "newsecret");
        screen.findViewById(R.id.btn_sign).performClick();
        // tv_back appears only once the change has gone through.
        waitFor(() -> screen.findViewById(R.id.tv_back) != null);
        // The store keeps the password in its encodeReversed form, so the new one is compared in
        // that form.
        assertEquals(RequestHeaders.INSTANCE.encodeReversed("newsecret"), AccountStore.getInstance().getUserPassword());
    }

    @Test
    public void forgotPasswordShowsMailSentTip() {
        signUp("user@example.com", "secret1").finish();
        Activity screen = openAccountMenu();
        screen.findViewById(R.id.tv_forgot).performClick();
        // The forgot forms open within the same screen, so the test waits for their button there.
        waitFor(() -> screen.findViewById(R.id.btn_pwd) != null);
        screen.findViewById(R.id.btn_pwd).performClick();
        type(screen, R.id.et_email, "user@example.com");
        screen.findViewById(R.id.btn_send_pwd).performClick();
        waitFor(() -> screen.findViewById(R.id.btn_back) != null);
        assertEquals(app.getString(R.string.mail_sent_successful), shownText(screen, app.getString(R.string.mail_sent_successful)));
        // Exactly one mail is sent, to the address entered.
        assertEquals("[user@example.com]", backend.mails.toString());
    }

    @Test
    public void unknownActivationCodeShowsErrorTip() {
        Activity account = signedIn("user@example.com", "secret1");
        account.findViewById(R.id.layout_code).performClick();
        // The activation-code dialog is the latest one the tap showed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.ed_code)).setText("UNKNOWN42");
        dialog.findViewById(R.id.btn_ensure).performClick();
        View tip = dialog.findViewById(R.id.tv_tip);
        // The tip shows only after the server answers.
        waitFor(() -> tip.getVisibility() == View.VISIBLE);
        assertEquals(app.getString(R.string.active_error_tip), ((TextView) tip).getText().toString());
        assertTrue(backend.requests.contains("POST /api/v1/active_code"));
    }

    @Test
    public void logoutReturnsToSignedOut() {
        Activity account = signedIn("user@example.com", "secret1");
        account.findViewById(R.id.tv_logout).performClick();
        waitFor(account::isFinishing);
        assertFalse(AccountStore.getInstance().hasLogined());
        assertTrue(backend.requests.contains("POST /api/v1/logout_url"));
        // After logout the menu leads to the sign-in screen again.
        assertEquals(NewAccountActivity.class, openAccountMenu().getClass());
    }

    // ---- the user's steps ----

    /** Signs up through the account menu's "create an account"; returns the screen with its tip. */
    private Activity signUp(String email, String password) {
        Activity screen = openAccountMenu();
        screen.findViewById(R.id.tv_create).performClick();
        type(screen, R.id.et_name, email);
        type(screen, R.id.et_pwd, password);
        screen.findViewById(R.id.btn_sign).performClick();
        // tv_ok exists only once the success tip is shown.
        waitFor(() -> screen.findViewById(R.id.tv_ok) != null);
        return screen;
    }

    /** Signs up, signs in from the success tip and opens the account screen from the menu. */
    private Activity signedIn(String email, String password) {
        Activity screen = signUp(email, password);
        // Tapping tv_ok signs in with the account just made.
        screen.findViewById(R.id.tv_ok).performClick();
        waitFor(screen::isFinishing);
        Activity account = openAccountMenu();
        assertEquals(AccountInfoActivity.class, account.getClass());
        return account;
    }

    private Activity openAccountMenu() {
        main.findViewById(R.id.img_menu).performClick();
        // Gives the menu 600 ms to open before its entry is tapped.
        Host.idle(600);
        main.findViewById(R.id.menu_account).performClick();
        // null takes the first activity started, whatever its class.
        return startNext(null);
    }

    /** Runs the next activity the app starts (of cls, when given), skipping others. */
    private Activity startNext(Class<? extends Activity> cls) {
        // A one-element array lets the lambda hand the intent out.
        Intent[] next = new Intent[1];
        waitFor(() -> {
            Intent i = shadowOf(app).getNextStartedActivity();
            // Each poll takes an intent off the queue, so intents that do not match are dropped
            // for good.
            if (i != null && (cls == null || i.getComponent().getClassName().equals(cls.getName()))) next[0] = i;
            return next[0] != null;
        });
        try {
            // The activity class comes from the intent's component name.
            Class<? extends Activity> c = Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class);
            Activity a = Robolectric.buildActivity(c, next[0]).setup().get();
            Host.idle(200);
            return a;
        } catch (ClassNotFoundException e) {
            // Wraps the checked exception so that callers need no throws clause.
            throw new IllegalStateException(e);
        }
    }

    private static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) Host.idle(100);
        // A failed wait ends the test here instead of at a later, less clear assert.
        assertTrue("condition not reached in 20 s", condition.getAsBoolean());
    }

    private static void type(Activity a, int id, String value) {
        ((EditText) a.findViewById(id)).setText(value);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.tv_detail)).getText().toString();
    }

    /** The given text when a visible TextView on the screen shows it, else null. */
    private static String shownText(Activity a, String wanted) {
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        // findViewsWithText also matches views whose text contains wanted, ignoring case.
        a.getWindow().getDecorView().findViewsWithText(found, wanted, View.FIND_VIEWS_WITH_TEXT);
        // isShown needs the view and all its parents to be visible, so hidden views do not count.
        for (View v : found) if (v.isShown()) return wanted;
        return null;
    }
}
