package app.account.signin

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import java.lang.ref.WeakReference

/**
 * The activation-code dialog. It is shown at once; its owner then puts the dialog_enter_code view
 * into the window and fills in the views below. The activity is held weakly.
 */
class CodeInputDialog(activity: Activity) {
    val weakActivity = WeakReference(activity)
    val dialog: AlertDialog = AlertDialog.Builder(activity).create()
    lateinit var loadingLayout: View
    lateinit var inputEditText: EditText
    lateinit var tipTxt: TextView
    /** True while no code is being verified, so a new submission is accepted. */
    var isShowing = false

    init {
        dialog.show()
    }
}
