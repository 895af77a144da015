/*
 * Holds the LiveData that account screens observe for sign-in, sign-up, reset, reward and
 * free-access results. It also checks the email and password before any request is made, passing
 * (valid, code) to the given action.
 */
package app.account.signin

import com.torbelia.proxy.fast.connect.api.entity.ResultData
import com.torbelia.proxy.fast.connect.api.entity.UserStatusInfo
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class AccountViewModel : ViewModel() {
    /**
     * Mirrors the stateChanged flag of the last login reply; SignUpResultCallback copies it in.
     */
    var stateChanged = false

    val signResult = MutableLiveData<SignResult>()
    val signInResult = MutableLiveData<Pair<Boolean, Int>>()
    val rewardResult = MutableLiveData<Pair<Boolean, Boolean>>()
    val signUpResult = MutableLiveData<Pair<Boolean, Int>>()
    val resetResult = MutableLiveData<Pair<Boolean, Int>>()
    val isSignInLoading = MutableLiveData<Boolean>()
    val isFreeLoading = MutableLiveData<Boolean>()
    val freeResult = MutableLiveData<Pair<Boolean, Int>>()

    fun validateCredentials(email: String, password: String, isSignUp: Boolean, action: (Boolean, Int) -> Unit) {
        val emailEmpty = email.isEmpty()
        val emailValid = !emailEmpty && email.matches("^[A-Za-z0-9!#\$%&'+/=?^_`{|}~-]+(\\.[A-Za-z0-9!#\$%&'+/=?^_`{|}~-]+)*@([A-Za-z0-9]+(?:-[A-Za-z0-9]+)?\\.)+[A-Za-z0-9]+(-[A-Za-z0-9]+)?\$".toRegex())
        val passwordEmpty = password.isEmpty()
        // Sign-in only needs a non-empty password, while sign-up also needs six or more
        // characters. So "abc12" passes sign-in but gets code 4 on sign-up.
        val passwordValid = (!isSignUp && !passwordEmpty) || (!passwordEmpty && password.length >= 6)
        if (emailValid && passwordValid) {
            action(true, 0)
        } else {
            // Email errors take precedence over password errors: an empty email gives 1 and a
            // malformed one 2, then an empty password gives 3 and a short one 4.
            val errorCode = when {
                !emailValid -> if (emailEmpty) 1 else 2
                !passwordValid -> if (passwordEmpty) 3 else 4
                else -> 5
            }
            action(false, errorCode)
        }
    }

    data class SignResult(
        val isSuccess: Boolean,
        val resultCode: Int,
        val resultData: ResultData<UserStatusInfo>?,
        val userStateChanged: Boolean
    )
}
