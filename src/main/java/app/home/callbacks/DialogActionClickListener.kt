package app.home.callbacks

import android.view.View
import app.dialog2.ActiveDialog
import com.torbelia.proxy.fast.home.ui.MainActivity
import kotlin.jvm.internal.Ref

/**
 * Runs the activity's dialog action and dismisses the dialog held in the reference.
 */
class DialogActionClickListener(private val activity: MainActivity, private val dialogRef: Ref.ObjectRef<ActiveDialog?>) : View.OnClickListener {
    override fun onClick(view: View?) {
        // The action runs before the dismiss, and it runs even when the reference holds no dialog.
        activity.showAd()
        dialogRef.element?.dismiss()
    }
}
