package app.service

/** Receives the action of each broadcast the service's receiver gets (BroadcastActionHandler id 1). */
interface StateListener {
    fun onAction(action: String?)
}
