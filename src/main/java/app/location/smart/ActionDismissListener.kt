/*
 * Click handler that runs the given action and then dismisses the dialog held in the shared
 * reference, if one is set.
 */
package app.location.smart

import android.view.View
import kotlin.jvm.internal.Ref
import app.dialog2.ActiveDialog

class ActionDismissListener(
    val action: Function0<*>,
    val ref: Ref.ObjectRef<ActiveDialog>
) : View.OnClickListener {
    override fun onClick(v: View?) {
        action.invoke()
        ref.element?.dismiss()
    }
}
