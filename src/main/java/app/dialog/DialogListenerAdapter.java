/*
 * Gives empty defaults for all three DialogListener callbacks, so a subclass overrides only the
 * ones it needs.
 */
package app.dialog;

import android.app.Dialog;

public abstract class DialogListenerAdapter implements ErrorTipDialog.DialogListener {

    @Override
    public void onButtonClick(Dialog dialog, boolean isPositiveButton) {
    }

    @Override
    public void onLinkClick(String key) {
    }

    @Override
    public void onDismiss() {
    }
}
