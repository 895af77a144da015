/*
 * Click handler that first dismisses the dialog held in the shared reference, if one is set, and
 * then opens PurchaseActivity from the given MainActivity.
 */
package app.home.callbacks

import android.content.Intent
import android.view.View
import com.torbelia.proxy.fast.home.ui.MainActivity
import com.torbelia.proxy.fast.purchase.ui.PurchaseActivity
import kotlin.jvm.internal.Ref
import app.dialog2.ActiveDialog

class PurchaseDismissListener(
    val activity: MainActivity,
    val dialogRef: Ref.ObjectRef<ActiveDialog>
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // The reference is read at click time, so the dialog can be stored in it after this
        // listener is built.
        dialogRef.element?.dismiss()
        activity.startActivity(Intent(activity, PurchaseActivity::class.java))
    }
}
