package app.location.smart

import android.view.View
import kotlin.jvm.internal.Ref
import app.base.dialog.ActiveDialog

class ActionDismissListener(
    val action: Function0<Unit>,
    val ref: Ref.ObjectRef<ActiveDialog>
) : View.OnClickListener {
    /**
     * The action runs before the dismiss, so it still sees the dialog open.
     */
    override fun onClick(v: View?) {
        action.invoke()
        ref.element?.dismiss()
    }
}
