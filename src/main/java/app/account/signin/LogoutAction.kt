/*
 * Logs out by clearing the stored token and marking the user free, then starts a background chain
 * that fetches a token and finally closes the activity.
 */
package app.account.signin

import app.config2.ProfileConfig
import com.torbelia.proxy.fast.account.AccountInfoActivity
import kotlin.jvm.internal.Lambda
import org.jetbrains.anko.doAsync

class LogoutAction(val activity: AccountInfoActivity) : Lambda<Unit>(0), () -> Unit {
    override fun invoke() {
        clearSession()
    }

    fun clearSession() {
        ProfileConfig.getInstance().putString("token", null)
        AccountStore.instance.setUserType("free")
        activity.doAsync(task = AccountDialogInit(this))
    }
}
