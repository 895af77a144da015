package app.account.signin

import android.view.View
import app.account.net.ActivateCodeTask
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Confirm button of the code dialog: sends the typed code for activation while the loading view is
 * shown; RewardDialogAction handles the answer and onSuccess runs after the success notice.
 */
class VerifyClickListener(val holder: CodeInputDialog, val onSuccess: () -> Unit) : View.OnClickListener {
    override fun onClick(v: View?) {
        val code = holder.inputEditText.text.toString().trim()
        if (code.isEmpty()) {
            holder.tipTxt.visibility = View.VISIBLE
            return
        }
        // one request at a time
        if (!holder.isShowing) {
            return
        }
        holder.isShowing = false
        holder.tipTxt.visibility = View.GONE
        holder.loadingLayout.visibility = View.VISIBLE
        val onResult = RewardDialogAction(this)
        GlobalScope.launch(Dispatchers.IO) {
            ActivateCodeTask(code) { success, days, resultCode ->
                onResult(success, days ?: "0", resultCode)
            }()
        }
    }
}
