/*
 * Function object that sends an upgrade-check result to the UI thread of the Anko async context.
 * There, UpgradeDialogAction calls the UpgradeChecker callback. invoke and showUpgradeResult
 * behave the same.
 */
package app.account.net

import com.torbelia.proxy.fast.connect.api.entity.UpgradeInfo
import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.uiThread

internal class UpgradeCheckCallback(
    val owner: UpgradeChecker,
    private val ctx: AnkoAsyncContext<RequestHeaders>
) : (
    Boolean,
    Boolean,
    UpgradeInfo?
) -> Unit {
    fun showUpgradeResult(hasUpdate: Boolean, isForced: Boolean, upgradeInfo: UpgradeInfo?) {
        // Anko's uiThread drops the result if the context's weakly held receiver has been
        // collected.
        ctx.uiThread(
            UpgradeDialogAction(
                owner = this,
                hasUpdate = hasUpdate,
                isForced = isForced,
                upgradeInfo = upgradeInfo
            )
        )
    }

    override fun invoke(hasUpdate: Boolean, isForced: Boolean, upgradeInfo: UpgradeInfo?) {
        showUpgradeResult(hasUpdate, isForced, upgradeInfo)
    }
}
