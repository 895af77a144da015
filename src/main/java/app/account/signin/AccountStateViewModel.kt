/*
 * Holds a single observable loading flag for account screens.
 */
package app.account.signin

import androidx.lifecycle.ViewModel
import androidx.lifecycle.MutableLiveData

class AccountStateViewModel : ViewModel() {
    val loadingState = MutableLiveData<Boolean>()
}
