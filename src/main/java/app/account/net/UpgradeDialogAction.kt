/*
 * Runs with a RequestHeaders receiver, which it ignores, and passes the three stored values to the
 * UpgradeChecker callback reached through owner.owner.
 */
package app.account.net

import com.torbelia.proxy.fast.connect.api.entity.UpgradeInfo

internal class UpgradeDialogAction(
    private val owner: UpgradeCheckCallback,
    private val hasUpdate: Boolean,
    private val isForced: Boolean,
    private val upgradeInfo: UpgradeInfo?
) : (RequestHeaders) -> Unit {
    override fun invoke(api: RequestHeaders) {
        owner.owner.callback.invoke(hasUpdate, isForced, upgradeInfo)
    }
}
