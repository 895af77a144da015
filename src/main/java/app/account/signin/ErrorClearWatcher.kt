package app.account.signin

import android.text.Editable
import android.text.TextWatcher
import android.view.View

/**
 * Hides the error tip of the code dialog as soon as a new code is typed.
 */
class ErrorClearWatcher(private val holder: CodeInputDialog) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable?) {
        if (!s.isNullOrEmpty()) {
            holder.tipTxt.visibility = View.GONE
        }
    }
}
