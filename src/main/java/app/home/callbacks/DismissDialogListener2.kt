/*
 * Click listener that dismisses the dialog in the shared reference. A null element makes the click
 * do nothing.
 */
package app.home.callbacks

import android.view.View
import kotlin.jvm.internal.Ref
import app.dialog2.ActiveDialog

class DismissDialogListener2(val dialogRef: Ref.ObjectRef<ActiveDialog?>) :
	View.OnClickListener
	{
    override fun onClick(view: View?) {
		if (dialogRef.element != null)
			{
				dialogRef.element?.dismiss()
			}
	}
}
