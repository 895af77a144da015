/*
 * When the preceding step succeeded and an email is present, logs in with that email and password,
 * then posts the success flag and code as a pair to resetResult.
 */
package app.account.signin

import android.text.TextUtils
import app.account.net.RequestHeaders
import kotlin.jvm.internal.Ref

class SendResetAction(private val viewModel: AccountViewModel, private val email: String?,
                      private val pwd: String) : (Boolean, Int) -> Unit {
    override fun invoke(p1: Boolean, p2: Int) {
        val success = Ref.BooleanRef()
        success.element = p1
        val code = Ref.IntRef()
        code.element = p2
        if (p1) {
            if (!TextUtils.isEmpty(email)) {
                RequestHeaders.login(email!!, pwd, ResultCallback(success, code))
            }
        }
        // Reads the Refs as they stand now: the values ResultCallback wrote if login has already
        // called back, otherwise the values passed into invoke.
        viewModel.resetResult.value = Pair(success.element, code.element)
    }
}
