/*
 * Ignores the status and the connection flag and only forwards the error code to the presenter's
 * error dialog.
 */
package app.account

import com.torbelia.proxy.fast.connect.api.entity.UserStatusInfo

class UserStatusCallback(private val presenter: AccountStatusPresenter) : (Int, UserStatusInfo?, Boolean) -> Unit {

    override fun invoke(errorCode: Int, status: UserStatusInfo?, connected: Boolean) {
        presenter.showErrorDialog(errorCode)
    }
}
