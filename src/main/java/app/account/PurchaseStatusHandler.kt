/*
 * Handles the result of a user-status request made around a purchase. A failure or a missing
 * status shows an error dialog. A logged-in user either has the status applied or is shown an
 * account chooser, depending on the saved email. When nobody is logged in, the first purchase is
 * submitted and its result goes to a ConnectionResultHandler that wraps this handler.
 */
package app.account

import com.android.billingclient.api.Purchase
import com.torbelia.proxy.fast.connect.api.entity.UserStatusInfo
import com.torbelia.proxy.fast.home.ui.MainActivity
import app.account.net.RequestHeaders
import app.account.signin.AccountStore
import unnamed.ConnectionResultHandler

class PurchaseStatusHandler(
    val presenter: AccountStatusPresenter,
    private val purchases: List<Purchase>
) : (Boolean, Int, UserStatusInfo?) -> Unit {

    override fun invoke(success: Boolean, errorCode: Int, status: UserStatusInfo?) {
        if (!success || status == null) {
            presenter.showErrorDialog(errorCode)
            return
        }

        val loggedIn = AccountStore.instance.hasLogined()
        if (loggedIn) {
            val savedEmail = AccountStore.instance.userEmail
            if (savedEmail.isNullOrEmpty()) {
                presenter.applyUserStatus(status)
                // Code 0 is passed to the error dialog here, after the status has been applied.
                presenter.showErrorDialog(0)
                return
            }

            // A status without an email, or with one that differs from the saved email, goes to
            // the account chooser instead of being applied.
            if (status.isEmailNull) {
                presenter.showAccountChooser(status)
            } else if (savedEmail == status.email) {
                presenter.applyUserStatus(status)
                presenter.showErrorDialog(0)
            } else {
                presenter.showAccountChooser(status)
            }

            val activity = presenter.activityRef.get()
            // The activity reference may already be cleared, so the loading and pending-action
            // resets happen only on a live MainActivity.
            if (activity != null && activity is MainActivity) {
                activity.showLoading(false)
                activity.pendingVpnAction.set(false)
                return
            }
            return
        }

        // Not logged in: submit the first purchase
        val handler = ConnectionResultHandler(1, this)
        // The purchase list must not be empty here, and a null result code reaches the handler as
        // 0.
        RequestHeaders.submitPurchase(purchases[0]) { success, code -> handler(success, code ?: 0) }
    }
}
