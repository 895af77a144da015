/*
 * Runs on the UI thread after the token fetch, hiding the loading overlay and finishing the
 * activity that LogoutAction holds.
 */
package app.account.signin

import com.torbelia.proxy.fast.account.AccountInfoActivity
import kotlin.jvm.internal.Lambda

class CloseSessionAction(val parent: AccountDialogInit) : Lambda<Unit>(1), (AccountInfoActivity) -> Unit {
    override fun invoke(activity: AccountInfoActivity) {
        parent.parent.activity.loadingOverlay?.hide()

        parent.parent.activity.finish()
    }

}
