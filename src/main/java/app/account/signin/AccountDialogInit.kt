package app.account.signin

import app.account.net.AccountApi
import com.torbelia.proxy.fast.account.AccountInfoActivity
import kotlin.jvm.internal.Lambda
import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.uiThread

/**
 * Runs on Anko's background thread. The token is cleared there, and the session is then closed on
 * the UI thread.
 */
class AccountDialogInit(val parent: LogoutAction) : Lambda(1), (AnkoAsyncContext<AccountInfoActivity>) -> Unit {
    override fun invoke(asyncContext: AnkoAsyncContext<AccountInfoActivity>) {
        AccountApi.instance.clearToken()
        asyncContext.uiThread(CloseSessionAction(this))
    }

}
