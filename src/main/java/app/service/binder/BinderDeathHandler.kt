package app.service.binder

import app.home.callbacks.ConnectPresenter

/**
 * Runs on the owner's handler when the VPN service process died: the presenter drops the dead
 * binding and binds again, so the restarted service reports its state.
 */
class BinderDeathHandler(private val callback: ServiceCallback) : () -> Unit {
    override fun invoke() {
        val presenter = callback as ConnectPresenter
        presenter.serviceBinder.disconnect(presenter.activity)
        presenter.serviceBinder.connect(presenter.activity, presenter.getAutoDisconnectDelay(), presenter)
    }
}
