/*
 * Dialog callbacks for an error shown on LoginFragment. They mirror the ForgetFragment callback:
 * the main button invokes the optional retry action, and the link starts FeedbackActivity with the
 * error text plus device details.
 */
package app.account.signin.ui;

import android.app.Dialog;
import android.content.Intent;

import com.torbelia.proxy.fast.account.ui.LoginFragment;
import com.torbelia.proxy.fast.base.APP;
import com.torbelia.proxy.fast.slide.FeedbackActivity;

import org.jetbrains.annotations.Nullable;

import app.dialog.DialogListenerAdapter;
import app.support.helper.SupportHelper;
import kotlin.jvm.functions.Function0;

public final class LoginErrorCallback extends DialogListenerAdapter {
    public final LoginFragment fragment;
    public final Function0 retryAction;
    public final String errorMessage;

    public LoginErrorCallback(LoginFragment fragment, Function0 retryAction, String errorMessage) {
        this.fragment = fragment;
        this.retryAction = retryAction;
        this.errorMessage = errorMessage;
    }

    /**
     * isSmartButton is not checked, so every button only retries, and a null action does nothing.
     */
    @Override
    public void onButtonClick(@Nullable Dialog dialog, boolean isSmartButton) {
        Function0 retryAction = this.retryAction;
        if (retryAction != null) {
            retryAction.invoke();
        }
    }

    @Override
    public void onLinkClick(@Nullable String dialogType) {
        // The activity comes from getActivity, not requireActivity, and the report goes under the
        // same "errorInfo" key.
        Intent intent = new Intent(this.fragment.getActivity(), FeedbackActivity.class);
        intent.putExtra("errorInfo", SupportHelper.INSTANCE.getDeviceInfo(APP.getAppContext(), this.errorMessage));
        this.fragment.startActivity(intent);
    }
}
