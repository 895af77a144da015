/*
 * Dialog callbacks for an error shown on the ForgetFragment screen. The main button reruns the
 * retry action supplied by the caller. The link opens FeedbackActivity, passing the error text
 * merged with device details.
 */
package app.account.signin.ui;

import android.app.Dialog;
import android.content.Intent;

import com.torbelia.proxy.fast.account.ui.ForgetFragment;
import com.torbelia.proxy.fast.base.APP;
import com.torbelia.proxy.fast.slide.FeedbackActivity;

import org.jetbrains.annotations.Nullable;

import app.dialog.DialogListenerAdapter;
import app.support.helper.SupportHelper;
import kotlin.jvm.functions.Function0;

public final class ForgetErrorCallback extends DialogListenerAdapter {
    public final ForgetFragment fragment;
    public final Function0 retryAction;
    public final String errorMessage;

    public ForgetErrorCallback(ForgetFragment fragment, Function0 retryAction, String errorMessage) {
        this.fragment = fragment;
        this.retryAction = retryAction;
        this.errorMessage = errorMessage;
    }

    /**
     * Both buttons act the same, because isSmartButton is ignored. A null retry action turns the
     * click into a no-op.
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
        // requireActivity throws if the fragment is not attached to an activity, so this never
        // builds an Intent with a null context.
        Intent intent = new Intent(this.fragment.requireActivity(), FeedbackActivity.class);
        intent.putExtra("errorInfo", SupportHelper.INSTANCE.getDeviceInfo(APP.getAppContext(), this.errorMessage));
        this.fragment.startActivity(intent);
    }
}
