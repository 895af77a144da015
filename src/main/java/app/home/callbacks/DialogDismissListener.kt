/*
 * Click handler that dismisses the dialog held in the shared reference when clicked, doing nothing
 * while it is still empty.
 */
package app.home.callbacks

import android.view.View
import kotlin.jvm.internal.Ref
import app.dialog2.ActiveDialog

class DialogDismissListener(
    val ref: Ref.ObjectRef<ActiveDialog>
) : View.OnClickListener {
    override fun onClick(v: View?) {
        ref.element?.dismiss()
    }
}
