/*
 * Drives the sign-in screen's result handling by pushing SignResult values straight into the
 * fragment's view model, with no network. Each value is set on the main thread, and the fragment's
 * observer is expected to react before the next assertion. The field error, the dialog text and
 * the navigation are then read back from the views, the latest dialog and the nav controller.
 */
package app.account.signin.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;
import androidx.navigation.fragment.NavHostFragment;
import app.account.signin.AccountViewModel;
import com.torbelia.proxy.fast.account.ui.LoginFragment;
import com.torbelia.proxy.fast.account.ui.NewAccountActivity;
import com.torbelia.proxy.fast.connect.api.entity.ResultData;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import vpn.fastvpn.freevpn.R;

/** The sign-in result codes as the sign-in screen shows them (LoginResultHandler). */
@RunWith(RobolectricTestRunner.class)
public class AccountLoginResultTest {

    @Test
    public void signInCodesPickFieldErrorsAndDialogs() {
        // The "type" extra set to "sign_in" selects the sign-in flow, so the login fragment
        // becomes the start destination.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewAccountActivity.class).putExtra("type", "sign_in");
        NewAccountActivity activity = Robolectric.buildActivity(NewAccountActivity.class, intent).setup().get();
        NavHostFragment host = (NavHostFragment) activity.getSupportFragmentManager().findFragmentById(R.id.account_gragh);
        // The primary navigation fragment is the destination on screen, here the LoginFragment.
        LoginFragment fragment = (LoginFragment) host.getChildFragmentManager().getPrimaryNavigationFragment();
        AccountViewModel model = fragment.viewModel;

        // 3: an empty password is marked under the password field, with no dialog
        model.getSignResult().setValue(new AccountViewModel.SignResult(false, 3, null, false));
        assertEquals(activity.getString(R.string.null_pwd_tip), text(activity.findViewById(R.id.tv_pwd_error)));
        // No dialog has been shown yet in this test, so the latest dialog is null.
        assertEquals(null, ShadowDialog.getLatestDialog());

        // 401: the account is not activated yet
        model.getSignResult().setValue(new AccountViewModel.SignResult(false, 401, null, false));
        assertEquals(activity.getString(R.string.account_activate_tip), text(ShadowDialog.getLatestDialog().findViewById(R.id.tv_detail)));

        // 10030: the device limit, with the server's count; its second button leads to the reset
        ResultData<com.torbelia.proxy.fast.connect.api.entity.UserStatusInfo> data = new ResultData<>();
        // The message carries the server's device count, which the dialog formats into its detail
        // text.
        data.setMsg("5");
        model.getSignResult().setValue(new AccountViewModel.SignResult(false, 10030, data, false));
        Dialog limit = ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.connect_limit_title), text(limit.findViewById(R.id.tv_title)));
        assertEquals(String.format(activity.getString(R.string.connect_limit_detail), "5"), text(limit.findViewById(R.id.tv_detail)));
        // btn_i_cancel is the second button here; clicking it must navigate, not just dismiss.
        limit.findViewById(R.id.btn_i_cancel).performClick();
        // The navigation posted by the click runs only once the main looper is idled.
        ShadowLooper.idleMainLooper();
        assertEquals(R.id.forgetFragment, NavHostFragment.findNavController(fragment).getCurrentDestination().getId());
        // The activity stays open, so the reset is reached inside the same flow.
        assertFalse(activity.isFinishing());
    }

    private static String text(android.view.View v) {
        return ((TextView) v).getText().toString();
    }
}
