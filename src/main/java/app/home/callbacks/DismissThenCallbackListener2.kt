/*
 * Click listener that dismisses the dialog in the shared reference, if one is set, and then runs
 * onDismissed even when it is null.
 */
package app.home.callbacks

import android.view.View
import kotlin.jvm.internal.Ref
import app.dialog2.ActiveDialog

class DismissThenCallbackListener2(val dialogRef: Ref.ObjectRef<ActiveDialog?>, val onDismissed: () -> Unit) :
	View.OnClickListener
	{
    override fun onClick(view: View?) {
		if (dialogRef.element != null)
			{
				dialogRef.element?.dismiss()
			}
		onDismissed.invoke()
	}
}
