package app.home.callbacks

/**
 * Starts a smart connect on the controller.
 */
class StringActionLambda(private val from: String) :  (ConnectController) -> Unit{
    override fun invoke(controller: ConnectController) {
        // The from label is passed through as the connect source.
        controller.connectSmart(from)
    }
}
