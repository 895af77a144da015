package app.home.callbacks

/**
 * Forwards its captured arguments to the controller's connect error handling.
 */
class DelayedConnectLambda(
    private val controller: ConnectPresenter,
    private val optionCount: Int,
    private val serverUnavailable: Boolean,
    private val from: String,
    private val message: String?,
    private val currentTimeMillis: Long,
) : () -> Unit {
    override fun invoke() {
        // All values were captured at construction, so the handler sees them as they were then.
        controller.handleConnectError(optionCount, serverUnavailable, from, message, currentTimeMillis)
    }
}
