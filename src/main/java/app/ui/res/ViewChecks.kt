package app.ui.res

import unnamed.ConnectOptionAction

/** View checks ConnectPresenter asks MainActivity for. */
object ViewChecks {
    /** The network changed: the no-network hint is updated. */
    @JvmField val NETWORK_CHANGED = ConnectOptionAction(30, null)

    /** Answers whether the device has a network. */
    @JvmField val IS_CONNECTED = ConnectOptionAction(31, null)
}
