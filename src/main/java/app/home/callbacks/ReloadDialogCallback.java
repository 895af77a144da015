/*
 * Dialog listener that asks the presenter to refresh its status, passing false, on a positive
 * button press only; a negative press does nothing.
 */
package app.home.callbacks;

import android.app.Dialog;

import app.dialog.DialogListenerAdapter;

import org.jetbrains.annotations.Nullable;

public final class ReloadDialogCallback extends DialogListenerAdapter {
    public final ConnectPresenter owner;

    public ReloadDialogCallback(ConnectPresenter connectPresenter) {
        this.owner = connectPresenter;
    }

    @Override
    public void onButtonClick(@Nullable Dialog dialog, boolean z) {
        if (z) {
            this.owner.refreshStatus(false);
        }
    }
}
