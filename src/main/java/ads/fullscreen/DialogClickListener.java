/*
 * Turns a dialog button click into a number for a Kotlin callback: 1 for the positive button and 2
 * for any other button.
 */
package ads.fullscreen;

import android.app.Dialog;

import app.dialog.DialogListenerAdapter;

import kotlin.jvm.functions.Function1;

import org.jetbrains.annotations.Nullable;

public final class DialogClickListener extends DialogListenerAdapter {
	public final Function1 callback;

	public DialogClickListener(Function1 callback) {
		this.callback = callback;
	}

	@Override
	public void onButtonClick(@Nullable Dialog dialog, boolean isPositiveButton) {
		if (isPositiveButton) {
			this.callback.invoke(1);
		} else {
			this.callback.invoke(2);
		}
	}
}
