package app.account.signin

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * State of the forget screen: the results of the reset-password mail and of restoring the account
 * by email and order id, each as (success, code).
 */
class ForgetViewModel : ViewModel() {
    val pwdResult = MutableLiveData<Pair<Boolean, Int>>()
    val accountResult = MutableLiveData<Pair<Boolean, Int>>()

    /** (true, 0) for a well-formed email; (false, 1) when empty, (false, 2) when malformed. */
    fun checkEmail(email: String): Pair<Boolean, Int> {
        val trimmed = email.trim()
        return when {
            trimmed.isEmpty() -> Pair(false, 1)
            !trimmed.matches(EMAIL_PATTERN.toRegex()) -> Pair(false, 2)
            else -> Pair(true, 0)
        }
    }

    companion object {
        const val EMAIL_PATTERN = "^[A-Za-z0-9!#\$%&'+/=?^_`{|}~-]+(\\.[A-Za-z0-9!#\$%&'+/=?^_`{|}~-]+)*@([A-Za-z0-9]+(?:-[A-Za-z0-9]+)?\\.)+[A-Za-z0-9]+(-[A-Za-z0-9]+)?\$"
    }
}
