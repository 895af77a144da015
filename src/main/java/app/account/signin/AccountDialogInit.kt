/*
 * Background step of logout: calls RequestHeaders.fetchToken, then queues CloseSessionAction on
 * the UI thread, which hides the overlay and finishes the activity.
 */
package app.account.signin

import app.account.net.RequestHeaders
import com.torbelia.proxy.fast.account.AccountInfoActivity
import kotlin.jvm.internal.Lambda
import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.uiThread

class AccountDialogInit(val parent: LogoutAction) : Lambda<Unit>(1), (AnkoAsyncContext<AccountInfoActivity>) -> Unit {
    override fun invoke(asyncContext: AnkoAsyncContext<AccountInfoActivity>) {
        RequestHeaders.fetchToken()
        asyncContext.uiThread(CloseSessionAction(this))
    }

}
