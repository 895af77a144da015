/*
 * Dialog callback for the login screen. The smart button closes the hosting activity, and any
 * other button moves the navigation graph on to ForgetFragment.
 */
package app.account.signin.ui;

import android.app.Activity;
import android.app.Dialog;

import com.torbelia.proxy.fast.account.ui.LoginFragment;

import org.jetbrains.annotations.Nullable;

import vpn.fastvpn.freevpn.R;

import app.dialog.DialogListenerAdapter;

public final class LoginDialogCallback extends DialogListenerAdapter {
    public final LoginFragment fragment;

    public LoginDialogCallback(LoginFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onButtonClick(@Nullable Dialog dialog, boolean isSmartButton) {
        // If the fragment has no activity, for example after it is detached, getActivity returns
        // null and the click does nothing.
        if (isSmartButton) {
            Activity activity = this.fragment.getActivity();
            if (activity != null) {
                activity.finish();
            }
        } else {
            // Navigate from the login screen to the password reset screen
            androidx.navigation.fragment.NavHostFragment.findNavController(this.fragment).navigate(R.id.action_loginFragment_to_forgetFragment, null);
        }
    }
}
