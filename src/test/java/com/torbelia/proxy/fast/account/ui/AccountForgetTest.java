/*
 * Opens the account screen in "forgot" mode against the test backend and checks that the password
 * form and the account form each put their error under their own fields, with no mail and no
 * account request sent for rejected input.
 */
package com.torbelia.proxy.fast.account.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import app.config2.ProfileConfig;
import backend.BackendServer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import vpn.fastvpn.freevpn.Host;
import vpn.fastvpn.freevpn.R;

/** The forgot screen: each form's answer is shown under that form's own fields. */
@RunWith(RobolectricTestRunner.class)
public class AccountForgetTest {
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        // The backend starts before the screen, so the screen's requests reach it.
        backend = Host.startBackend(RuntimeEnvironment.getApplication());
        // the app's classes outlive a test in Robolectric: no old token
        ProfileConfig.getInstance().putString("token", null);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void passwordAndAccountFormsShowTheirOwnErrors() {
        // The "type" extra set to "forgot" opens this screen on its forgot forms.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewAccountActivity.class).putExtra("type", "forgot");
        NewAccountActivity screen = Robolectric.buildActivity(NewAccountActivity.class, intent).setup().get();
        Host.idle(200);
        TextView pwdError = screen.findViewById(R.id.tv_email_error);
        TextView accError = screen.findViewById(R.id.acc_email_error);

        // password form: empty email, then an address no account uses (server code 10017)
        screen.findViewById(R.id.btn_pwd).performClick();
        screen.findViewById(R.id.btn_send_pwd).performClick();
        // An empty email is refused on the device; the account form's error stays GONE.
        assertEquals(screen.getString(R.string.null_user_tip), pwdError.getText().toString());
        assertEquals(View.GONE, accError.getVisibility());
        ((EditText) screen.findViewById(R.id.et_email)).setText("nobody@example.com");
        screen.findViewById(R.id.btn_send_pwd).performClick();
        // The answer from the server comes later, so the test polls up to about 20 s until the
        // error text matches.
        for (int i = 0; i < 200 && !screen.getString(R.string.email_not_exist).contentEquals(pwdError.getText()); i++) Host.idle(100);
        assertEquals(screen.getString(R.string.email_not_exist), pwdError.getText().toString());
        // No mail is recorded for the address the server does not know.
        assertTrue(backend.mails.isEmpty());

        // account form: no order id and a malformed email, both marked, nothing sent
        screen.findViewById(R.id.btn_account).performClick();
        ((EditText) screen.findViewById(R.id.et_email_acc)).setText("user@");
        screen.findViewById(R.id.btn_send_acc).performClick();
        // One click marks both the missing order id and the bad email.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_order_error).getVisibility());
        assertEquals(View.VISIBLE, accError.getVisibility());
        assertEquals(screen.getString(R.string.email_format_error), accError.getText().toString());
        assertEquals(View.GONE, pwdError.getVisibility());
        // The request log is the failure message, and the assert checks that the account request
        // was never made.
        assertTrue(backend.requests.toString(), !backend.requests.contains("POST /api/v1/forgot_account"));
    }
}
