/*
 * If the presenter has a handler, queues the delayed invalid-purchase step on it through
 * GuideHandlerPost; with no handler it does nothing and returns null.
 */
package app.purchase

import com.torbelia.proxy.fast.purchase.ui.PurchaseActivity
import app.ui.BasePresenter

class PurchaseStateHandler(
    @JvmField val activity: PurchaseActivity
) : (BasePresenter) -> Unit? {

    override fun invoke(presenter: BasePresenter): Unit? =
        presenter.handler?.let {
            GuideHandlerPost(this).invoke(it)
        }

}
