/*
 * Marks the user logged out, then clears the session. If a "free" prompt is due, the session is
 * cleared from the prompt's callback; otherwise it is cleared straight away.
 */
package app.account.signin

import com.torbelia.proxy.fast.account.AccountInfoActivity
import kotlin.jvm.internal.Lambda

class PromptFreeAction(val activity: AccountInfoActivity, val presenter: LogoutAction) : Lambda<Unit>(1), (Boolean) -> Unit {
    override fun invoke(result: Boolean) {
        AccountStore.instance.setLogined(false)
        if (PromptHelper.check("free")) {
            PromptHelper.show(activity) {
                presenter.clearSession()
            }
        } else {
            presenter.clearSession()
        }
    }
}
