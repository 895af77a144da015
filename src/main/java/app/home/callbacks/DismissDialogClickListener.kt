package app.home.callbacks

import android.view.View
import app.dialog2.ActiveDialog
import kotlin.jvm.internal.Ref

/**
 * Dismisses the dialog held in the given reference, if any.
 */
class DismissDialogClickListener(private val dialogRef: Ref.ObjectRef<ActiveDialog?>): View.OnClickListener {
    override fun onClick(view: View?) {
        // The reference is read at click time, so a dialog set after this listener was made is
        // still dismissed.
        dialogRef.element?.dismiss()
    }

}
