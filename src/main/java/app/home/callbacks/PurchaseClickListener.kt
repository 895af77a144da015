/*
 * Opens PurchaseActivity from the captured MainActivity, then dismisses the dialog the shared Ref
 * holds at click time. A null element skips the dismiss.
 */
package app.home.callbacks

import android.content.Intent
import android.view.View
import app.dialog2.ActiveDialog
import com.torbelia.proxy.fast.home.ui.MainActivity
import com.torbelia.proxy.fast.purchase.ui.PurchaseActivity
import kotlin.jvm.internal.Ref

/**
 * Starts PurchaseActivity and dismisses the dialog held in the reference.
 */
class PurchaseClickListener(private val activity: MainActivity, private val dialogRef: Ref.ObjectRef<ActiveDialog?>) : View.OnClickListener {
    override fun onClick(view: View?) {
        activity.startActivity(Intent(activity, PurchaseActivity::class.java))
        dialogRef.element?.dismiss()
    }
}
