package app.account.signin

import android.view.View

/**
 * Cancel button of the code dialog: closes it.
 */
class DismissClickListener(private val holder: CodeInputDialog) : View.OnClickListener {
    override fun onClick(v: View?) {
        holder.dialog.dismiss()
    }
}
