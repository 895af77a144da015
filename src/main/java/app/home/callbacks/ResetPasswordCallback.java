/*
 * Dialog listener that opens the account screen with type reset_pwd when the negative button is
 * pressed.
 */
package app.home.callbacks;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;

import app.dialog.DialogListenerAdapter;
import com.torbelia.proxy.fast.account.ui.NewAccountActivity;

import org.jetbrains.annotations.Nullable;

public final class ResetPasswordCallback extends DialogListenerAdapter {
    public final ConnectPresenter parent;

    public ResetPasswordCallback(ConnectPresenter connectPresenter) {
        this.parent = connectPresenter;
    }

    @Override
    public void onButtonClick(@Nullable Dialog dialog, boolean z) {
        // The check is inverted: only a negative press (z false) continues, and a positive press
        // does nothing.
        if (!z) {
            Context context = this.parent.activity;
            Intent intent = new Intent(context, NewAccountActivity.class);
            intent.putExtra("type", "reset_pwd");
            context.startActivity(intent);
        }
    }
}
