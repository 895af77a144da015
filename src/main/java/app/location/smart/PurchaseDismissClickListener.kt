/*
 * Click handler that opens PurchaseActivity and then dismisses the dialog held in the shared
 * reference, if set; PurchaseDismissListener does the same steps in the opposite order.
 */
package app.location.smart

import android.content.Intent
import android.view.View
import com.torbelia.proxy.fast.location.ui.ServerActivity
import com.torbelia.proxy.fast.purchase.ui.PurchaseActivity
import kotlin.jvm.internal.Ref
import app.dialog2.ActiveDialog

class PurchaseDismissClickListener(
    val activity: ServerActivity,
    val ref: Ref.ObjectRef<ActiveDialog>
) : View.OnClickListener {
    override fun onClick(v: View?) {
        activity.startActivity(Intent(activity, PurchaseActivity::class.java))
        ref.element?.dismiss()
    }
}
